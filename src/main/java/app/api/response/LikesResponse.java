/*
 * Gson-filled list of likes. It counts as successful only when the code is zero and the likes
 * array was present in the JSON.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorretro.flachwitze.api.db.pojo.Like;

public class LikesResponse extends ApiResponse
{
    @Expose
    @SerializedName("likes")
    private Like[] likes;

    protected LikesResponse()
    {
        super(0);
    }

    @Override
    public boolean isSuccess()
    {
        return super.isSuccess() && likes != null;
    }

    public Like[] getLikes()
    {
        return likes;
    }
}
