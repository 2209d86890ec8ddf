/*
 * Fills one notification row with the content text, a message naming the user and a formatted
 * time. It wires two taps: the content opens screen 7, the id PostFragment uses, and the message
 * opens the user screen (id 4). The bound item is kept in a field, so the click lambdas read
 * whichever item was bound last when they run.
 */
package com.lorretro.flachwitze.ui.fragments.notifications;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.api.db.pojo.Notification;
import com.lorretro.flachwitze.ui.MainActivity;

import app.shared.core.util.UiUtils;
import common.app.core.util.FragmentArgs;
import common.app.core.util.TimeUtils;

class NotificationViewHolder extends RecyclerView.ViewHolder {

    private final MainActivity activity;
    private TextView messageView;
    private TextView timeView;
    private TextView contentView;

    private Notification notification;

    public NotificationViewHolder(MainActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;

        findViews();
    }

    private void bindContent() {
        contentView.setText(notification.getContent());
        contentView.setOnClickListener(v -> activity.showFragmentWithArgs(7, FragmentArgs.forPost(notification.getId())));

        String message;
        // Only the exact type "comment" gets the comment text. Every other type, unknown ones
        // included, gets the like text, and a null type would throw here.
        if (notification.getType().equals("comment"))
            message = String.format(activity.getString(R.string.community_notifications_comment), notification.getUsername());
        else
            message = String.format(activity.getString(R.string.community_notifications_like), notification.getUsername());
        // The formatted message goes through UiUtils.fromHtml instead of being shown as plain
        // text.
        messageView.setText(UiUtils.fromHtml(message));
        messageView.setOnClickListener(v -> {
            String username = notification.getUsername();
            // A null name still opens the user screen, with the deleted-user label as its title. A
            // blank name is passed on unchanged.
            if (username == null)
                username = activity.getString(R.string.deleted_user);
            activity.showFragmentWithArgs(4, FragmentArgs.forUser(notification.getUserId(), username));
        });

        timeView.setText(TimeUtils.formatTime(activity, notification.getCreatedAt()));
    }

    private void findViews() {
        messageView = itemView.findViewById(R.id.notification_message);
        timeView = itemView.findViewById(R.id.notification_time);
        contentView = itemView.findViewById(R.id.notification_content);
    }

    public void bind(Notification notification) {
        this.notification = notification;

        bindContent();
    }

}
