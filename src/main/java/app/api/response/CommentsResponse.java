/*
 * Wraps a Gson-filled array of comments. Success needs both a zero code and a non-null array, and
 * equality compares only the arrays element by element, ignoring the code.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorretro.flachwitze.api.db.pojo.Comment;

import java.util.Arrays;

public class CommentsResponse extends ApiResponse
{
    @Expose
    @SerializedName("comments")
    private Comment[] comments;

    protected CommentsResponse()
    {
        super(0);
    }

    @Override
    public boolean isSuccess()
    {
        return super.isSuccess() && comments != null;
    }

    public Comment[] getComments()
    {
        return comments;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        // Requires the exact class, so an instance of any subclass never equals a
        // CommentsResponse.
        if (o == null || CommentsResponse.class != o.getClass())
            return false;

        CommentsResponse that = (CommentsResponse) o;
        // Two responses whose arrays are both null count as equal.
        return Arrays.equals(comments, that.comments);
    }
}
