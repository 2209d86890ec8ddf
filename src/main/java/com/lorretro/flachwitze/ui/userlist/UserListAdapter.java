/*
 * Feeds a list of users to a RecyclerView, one item_user row each. Every row holder gets the
 * activity and the display mode given at construction, and that mode decides the row's subtext.
 * The owning fragment replaces the whole list through setUsers after each fetch.
 */
package com.lorretro.flachwitze.ui.userlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.api.db.pojo.User;
import com.lorretro.flachwitze.ui.MainActivity;

import java.util.ArrayList;

public class UserListAdapter extends RecyclerView.Adapter<UserViewHolder> {


    private final MainActivity activity;
    private ArrayList<User> users = new ArrayList<>();
    private int mode = -1;


    public UserListAdapter(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user, parent, false);

        return new UserViewHolder(activity, rootView, mode);
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every row. The list must not be null,
     * since getItemCount calls size on it.
     */
    public void setUsers(ArrayList<User> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        holder.bind(users.get(position));
    }
}
