/*
 * Single user payload mapped by Gson. It is successful only when the code is zero and a user
 * object was present.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorretro.flachwitze.api.db.pojo.User;

public class UserResponse extends ApiResponse
{
    @Expose
    @SerializedName("user")
    private User user;

    protected UserResponse()
    {
        super(0);
    }

    @Override
    public boolean isSuccess()
    {
        return super.isSuccess() && user != null;
    }

    public User getUser()
    {
        return user;
    }
}
