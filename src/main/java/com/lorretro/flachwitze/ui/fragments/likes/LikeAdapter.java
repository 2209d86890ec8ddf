/*
 * Feeds a RecyclerView with one row per Like: rows are inflated from item_like and each gets a
 * LikeViewHolder sharing the activity. setLikes swaps in a whole new list and redraws every row.
 * The list starts empty, so the count is zero until the first setLikes.
 */
package com.lorretro.flachwitze.ui.fragments.likes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.api.db.pojo.Like;
import com.lorretro.flachwitze.ui.MainActivity;

import java.util.ArrayList;

public class LikeAdapter extends RecyclerView.Adapter<LikeViewHolder> {

    private final MainActivity activity;
    /**
     * Holds the list handed to setLikes itself, not a copy; it must not be null, because
     * getItemCount calls size on it.
     */
    private ArrayList<Like> likes = new ArrayList<>();

    public LikeAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public LikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View item = inflater.inflate(R.layout.item_like, parent, false);
        return new LikeViewHolder(activity, item);
    }

    public void setLikes(ArrayList<Like> likes) {
        this.likes = likes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return likes.size();
    }

    @Override
    public void onBindViewHolder(LikeViewHolder holder, int position) {
        holder.bind(likes.get(position));
    }

}
