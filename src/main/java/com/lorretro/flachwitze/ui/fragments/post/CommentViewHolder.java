/*
 * Fills one comment row with author, text and time. A delete button appears only when the
 * comment's user id matches the one in the activity's preferences, and the author name opens the
 * user screen (id 4). Views are looked up on every bind rather than cached.
 */
package com.lorretro.flachwitze.ui.fragments.post;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.api.db.pojo.Comment;
import com.lorretro.flachwitze.ui.MainActivity;

import common.app.core.util.FragmentArgs;
import common.app.core.util.TimeUtils;

class CommentViewHolder extends RecyclerView.ViewHolder {

    private final MainActivity activity;
    private PostFragment fragment;

    public CommentViewHolder(MainActivity activity, View itemView, PostFragment fragment) {
        super(itemView);
        this.activity = activity;
        this.fragment = fragment;
    }

    public void bind(Comment comment) {
        boolean userVisitable = true;
        String username = comment.getUserUsername();
        if (username == null || username.trim().isEmpty()) {
            username = activity.getString(R.string.deleted_user);
            userVisitable = false;
        }
        ((TextView) itemView.findViewById(R.id.username)).setText(username);
        ((TextView) itemView.findViewById(R.id.content)).setText(comment.getContent());
        ((TextView) itemView.findViewById(R.id.creation_time)).setText(TimeUtils.formatTime(activity, comment.getCreatedAt()));

        // only the author of a comment may delete it
        if (comment.getUserId().equals(activity.getJokePreferences().getUserId())) {
            // The same button is shown and given a delete listener here. The else branch hides it
            // again, because a recycled row may still show it from an earlier comment.
            itemView.findViewById(R.id.delete_comment).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.delete_comment).setOnClickListener(v -> activity.getDialogs().showDeleteCommentForm(comment.getId(), fragment));
        } else
            itemView.findViewById(R.id.delete_comment).setVisibility(View.GONE);

        String finalUsername = username;
        // The listener is cleared for deleted users for the same reason: a recycled row would
        // otherwise still open the previous author's screen. finalUsername exists because the
        // lambda needs an effectively final value.
        if (userVisitable)
            itemView.findViewById(R.id.username).setOnClickListener(v -> activity.showFragmentWithArgs(4, FragmentArgs.forUser(comment.getUserId(), finalUsername)));
        else
            itemView.findViewById(R.id.username).setOnClickListener(null);
    }
}
