/*
 * Turns the post's comment list into rows inflated from item_comment. Each CommentViewHolder gets
 * the activity and the owning PostFragment, which the holder passes on to the delete dialog.
 * setComments swaps in a new list and redraws all rows; the list starts empty.
 */
package com.lorretro.flachwitze.ui.fragments.post;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.api.db.pojo.Comment;
import com.lorretro.flachwitze.ui.MainActivity;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder> {

    private final MainActivity activity;
    private PostFragment fragment;
    private ArrayList<Comment> comments = new ArrayList<>();

    public CommentAdapter(MainActivity activity, PostFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View item = inflater.inflate(R.layout.item_comment, parent, false);
        return new CommentViewHolder(activity, item, fragment);
    }

    public void setComments(ArrayList<Comment> comments) {
        // Stores the caller's list itself and must not be given null, since getItemCount calls
        // size on it.
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        holder.bind(comments.get(position));
    }

}
