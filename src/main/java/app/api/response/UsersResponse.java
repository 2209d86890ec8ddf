/*
 * Gson-filled array of users. Success needs a zero code and a non-null array, and equality looks
 * only at the arrays, element by element.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorretro.flachwitze.api.db.pojo.User;

import java.util.Arrays;

public class UsersResponse extends ApiResponse
{
    @Expose
    @SerializedName("users")
    private User[] users;

    protected UsersResponse()
    {
        super(0);
    }

    @Override
    public boolean isSuccess()
    {
        return super.isSuccess() && users != null;
    }

    public User[] getUsers()
    {
        return users;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        // A subclass instance or an object of another class is never equal here.
        if (o == null || UsersResponse.class != o.getClass())
            return false;

        UsersResponse that = (UsersResponse) o;

        // The code field is ignored, so responses with different codes but equal user arrays
        // compare equal.
        return Arrays.equals(users, that.users);

    }
}
