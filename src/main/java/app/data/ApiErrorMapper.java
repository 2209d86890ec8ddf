/*
 * Turns a numeric API result code into a string resource id for the user-facing message: 0 means
 * success, -1 an unreachable server, and any code not listed falls back to the unknown-error
 * string.
 */
package app.data;

import com.lorretro.flachwitze.R;

public class ApiErrorMapper {
  public static int getErrorMessageRes(int code) {
    switch (code) {
      case 0:
        return R.string.msg_api_success;
      case 4:
        return R.string.msg_api_err_not_logged_in;
      case 10:
        return R.string.msg_api_err_email_already_exists;
      case 11:
        return R.string.msg_api_err_username_already_exists;
      case 12:
        return R.string.msg_api_err_maintenance;
      case 13:
        return R.string.msg_api_err_action_limit;
      case -1:
        return R.string.msg_api_err_server_unreachable;
      default:
        return R.string.msg_api_err_unknown;
    }
  }
}
