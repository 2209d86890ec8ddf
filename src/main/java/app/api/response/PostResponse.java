/*
 * Single post payload mapped by Gson. It is successful only when the code is zero and a post
 * object was present.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorretro.flachwitze.api.db.pojo.Post;

public class PostResponse extends ApiResponse
{
    @Expose
    @SerializedName("post")
    private Post post;

    protected PostResponse()
    {
        super(0);
    }

    @Override
    public boolean isSuccess()
    {
        return super.isSuccess() && post != null;
    }

    public Post getPost()
    {
        return post;
    }
}
