/*
 * Gson-mapped account payload with the exposed id, username and email fields. The code starts at
 * zero, so isSuccess holds unless the JSON sets another code.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountResponse extends ApiResponse
{
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("email")
    private String email;

    protected AccountResponse()
    {
        super(0);
    }

    public String getEmail()
    {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }
}
