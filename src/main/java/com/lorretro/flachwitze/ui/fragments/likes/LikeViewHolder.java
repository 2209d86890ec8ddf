/*
 * Shows one liker's name in a list row and makes the row open that user's screen (id 4) on tap. A
 * missing or blank name is replaced by the deleted-user label, and the tap then does nothing.
 */
package com.lorretro.flachwitze.ui.fragments.likes;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.api.db.pojo.Like;
import com.lorretro.flachwitze.ui.MainActivity;

import common.app.core.util.FragmentArgs;

class LikeViewHolder extends RecyclerView.ViewHolder {

    private final MainActivity activity;
    private TextView usernameView;

    public LikeViewHolder(MainActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;

        findViews();
    }

    private void findViews() {
        usernameView = itemView.findViewById(R.id.username);
    }

    public void bind(Like like) {
        boolean userVisitable = true;
        String username = like.getUsername();
        if (username == null || username.trim().isEmpty()) {
            username = activity.getString(R.string.deleted_user);
            userVisitable = false;
        }
        usernameView.setText(username);

        // Lambdas may only capture effectively final locals, so the possibly reassigned values are
        // copied first. A new listener replaces the old one on every bind, so a recycled row never
        // keeps a previous user's target.
        boolean finalUserVisitable = userVisitable;
        String finalUsername = username;
        itemView.setOnClickListener(v -> {
            // deleted users have no profile to open
            if (finalUserVisitable)
                activity.showFragmentWithArgs(4, FragmentArgs.forUser(like.getUserId(), finalUsername));
        });
    }

}
