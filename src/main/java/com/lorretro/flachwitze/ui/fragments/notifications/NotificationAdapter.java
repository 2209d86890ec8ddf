/*
 * Binds a list of Notification items to rows inflated from item_notification, each backed by a
 * NotificationViewHolder that shares the activity. setNotifications replaces the whole list and
 * redraws every row. Before any call the list is empty and the count is zero.
 */
package com.lorretro.flachwitze.ui.fragments.notifications;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.api.db.pojo.Notification;
import com.lorretro.flachwitze.ui.MainActivity;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationViewHolder> {

    private final MainActivity activity;
    private ArrayList<Notification> notifications = new ArrayList<>();

    public NotificationAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View item = inflater.inflate(R.layout.item_notification, parent, false);
        return new NotificationViewHolder(activity, item);
    }

    public void setNotifications(ArrayList<Notification> notifications) {
        // Keeps the caller's list object itself; passing null would make getItemCount throw on the
        // next layout.
        this.notifications = notifications;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        holder.bind(notifications.get(position));
    }

}
