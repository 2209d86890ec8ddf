/*
 * Fills one user row with the name line, a subtext chosen by mode, and a click handler. A missing
 * or blank username is shown with the deleted-user label, and that row then ignores clicks. Any
 * other row, when clicked, calls activity.showFragmentWithArgs with FragmentArgs built from the
 * user's id and the shown name.
 */
package com.lorretro.flachwitze.ui.userlist;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.api.db.pojo.User;
import com.lorretro.flachwitze.ui.MainActivity;

import app.shared.core.util.UiUtils;
import common.app.core.util.FragmentArgs;
import common.app.core.util.TimeUtils;

class UserViewHolder extends RecyclerView.ViewHolder {

    private final MainActivity activity;
    /**
     * Any other value leaves the subtext unchanged.
     */
    private int mode = -1; // 0: Creation Date, 1: Popularity

    private TextView usernameView;
    private TextView subtextView;

    public UserViewHolder(MainActivity activity, View itemView, int mode) {
        super(itemView);
        this.activity = activity;
        this.mode = mode;
        findViews();
    }

    private void findViews() {
        usernameView = itemView.findViewById(R.id.username);
        subtextView = itemView.findViewById(R.id.subtext);
    }

    public void bind(User user) {
        boolean deleted = false;
        String username = user.getUsername();
        if (username == null || username.trim().isEmpty()) {
            deleted = true;
            username = activity.getString(R.string.deleted_user);
        }
        usernameView.setText(username);


        // These effectively final copies let the click lambda capture them. The listener is set
        // again on every bind, so a recycled row never keeps the previous user's action.
        boolean finalDeleted = deleted;
        String finalUsername = username;
        itemView.setOnClickListener((v) -> {
            if (!finalDeleted)
                activity.showFragmentWithArgs(4, FragmentArgs.forUser(user.getId(), finalUsername));
        });

        // The listener is set before this switch, so the early return in case 0 still leaves the
        // row clickable.
        switch (mode) {

            case 0:
                // With no creation date, bind empties the subtext and returns.
                if (user.getCreatedAt() == null) {
                    subtextView.setText("");
                    return;
                }
                subtextView.setText(TimeUtils.formatTime(activity, user.getCreatedAt()));
                break;

            case 1:
                // The popularity_short string is used as a format pattern for
                // calculatePopularity(), and the filled text is rendered as HTML.
                subtextView.setText(UiUtils.fromHtml(String.format(activity.getString(R.string.popularity_short), user.calculatePopularity())));
                break;
        }

    }
}
