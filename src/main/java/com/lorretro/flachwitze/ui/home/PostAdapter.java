/*
 * Feeds a list of posts to a RecyclerView, making one PostViewHolder per row from item_post and
 * binding the post at each position. The activity and the Refreshable are passed to every holder
 * so that rows can call the view model and ask the owning list to reload. setPosts swaps in the
 * given list and redraws all rows.
 */
package com.lorretro.flachwitze.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.api.db.pojo.Post;
import com.lorretro.flachwitze.ui.MainActivity;
import com.lorretro.flachwitze.ui.fragments.Refreshable;

import java.util.ArrayList;

public class PostAdapter extends RecyclerView.Adapter<PostViewHolder> {
    private final MainActivity activity;
    private final Refreshable listener;

    /**
     * Starts empty, so getItemCount is zero until setPosts is first called.
     */
    private ArrayList<Post> posts = new ArrayList<>();


/*============================================================*\
     Public Methods
\*============================================================*/

    public PostAdapter(MainActivity activity, Refreshable listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post, parent, false);
        return new PostViewHolder(activity, listener, view);
    }

    @Override
    public void onBindViewHolder(PostViewHolder vh, int position) {
        vh.bind(posts.get(position));
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    public void setPosts(ArrayList<Post> posts) {
        // The list object is kept rather than copied, so callers hand over a fresh list, as both
        // fragments do.
        this.posts = posts;
        notifyDataSetChanged();
    }
}
