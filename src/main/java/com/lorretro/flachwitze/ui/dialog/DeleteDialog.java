/*
 * Confirms and deletes the signed-in account through the view model's deleteAccount. Yes gets its
 * listener after show, so the dialog stays open while the request runs, while cancel and no simply
 * close it. On success the dialog closes, the local session is ended and the activity restarts.
 */
package com.lorretro.flachwitze.ui.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.ui.MainActivity;

import app.api.response.ApiResponse;

public class DeleteDialog extends BaseDialog<ApiResponse> {

    public DeleteDialog(MainActivity activity) {
        super(activity, R.layout.dialog_api_with_message);
    }

    @Override
    protected void fillContent() {
        super.fillContent();
        ((TextView) layout.findViewById(R.id.dialog_message)).setText(R.string.dialog_delete_msg);
    }

    @Override
    protected void build() {
        dialog = new AlertDialog.Builder(activity).setView(layout).setTitle(R.string.dialog_delete_title).setNeutralButton(R.string.cancel, null).setPositiveButton(R.string.yes, null).setNegativeButton(R.string.no, null).setCancelable(true).create();
        dialog.setOnShowListener(di -> {
            AlertDialog dialog = (AlertDialog) di;
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
                setLoading(true);
                // Only the callback is passed; no id or password is taken from this dialog.
                activity.getViewModel().deleteAccount(callback);
            });
        });
    }

    @Override
    protected void onSuccess(ApiResponse response) {
        dialog.dismiss();
        // Session is wiped and marked logged out first, so restart runs against the logged-out
        // session.
        activity.getJokePreferences().clearUser();
        activity.getJokePreferences().setLoggedIn(false);
        activity.restart();
    }
}
