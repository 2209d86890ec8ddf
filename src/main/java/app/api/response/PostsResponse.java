/*
 * Array of posts that Gson fills or that code builds directly through the public constructor.
 * Passing null makes isSuccess false even though the code is zero.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorretro.flachwitze.api.db.pojo.Post;

import java.util.Arrays;

public class PostsResponse extends ApiResponse
{
    @Expose
    @SerializedName("posts")
    private Post[] posts;

    public PostsResponse(Post[] posts)
    {
        super(0);

        this.posts = posts;
    }

    @Override
    public boolean isSuccess()
    {
        return super.isSuccess() && posts != null;
    }

    public Post[] getPosts()
    {
        return posts;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        // An exact class match is required, and the code field is not compared, only the posts
        // arrays.
        if (o == null || PostsResponse.class != o.getClass())
            return false;

        PostsResponse that = (PostsResponse) o;

        // Arrays.equals relies on each Post's own equals and treats two null arrays as equal.
        return Arrays.equals(posts, that.posts);

    }
}
