/*
 * Base response holding the numeric result code shared by every response type. Zero means success,
 * and subclasses tighten isSuccess by also requiring their payload.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    @Expose
    @SerializedName("code")
    protected int code;

    public ApiResponse(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess()
    {
        return code == 0;
    }
}
