/*
 * Shows one post in a list row and handles the row's actions: liking and unliking, opening the
 * author, the likers or the comments, and a popup menu to delete or report. The constructor binds
 * the views and installs listeners that read the post field. bind sets that field for each post
 * the recycler shows and then rebuilds the menu for it. Likes change on screen at once and are
 * undone if the server reply is missing or failed. The count exists only as the text of likesView.
 */
package com.lorretro.flachwitze.ui.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.api.db.pojo.Post;
import com.lorretro.flachwitze.ui.MainActivity;
import com.lorretro.flachwitze.ui.fragments.Refreshable;

import common.app.core.util.FragmentArgs;
import common.app.core.util.TimeUtils;

class PostViewHolder extends RecyclerView.ViewHolder {
    private final MainActivity activity;
    private final Refreshable listener;

    private TextView contentView, likesView, commentsView, usernameView, creationTimeView;
    private ImageView likeToggle, openMenuButton;
    private ViewGroup likesLayout, userLayout;
    /**
     * Built anew on each bind so the delete and report items match the owner of the bound post.
     */
    private PopupMenu optionsMenu;

    /**
     * Null until the first bind, which is why the like and author listeners check it.
     */
    private Post post;


/*============================================================*\
     Initialization
\*============================================================*/

    private void setupLikeToggle() {
        // The update is optimistic: the toggle flips and the count changes by one before the
        // request is sent, and a null or failed reply flips it back and reverses the count on the
        // UI thread. For example, a post showing 5 likes shows 6 at once and goes back to 5 if the
        // like request fails.
        likeToggle.setOnClickListener(view -> {
            if (post != null) {
                likeToggle.setActivated(!likeToggle.isActivated());

                if (likeToggle.isActivated()) {
                    updateLikeCount(1);
                    likeToggle.setActivated(true);
                    activity.getViewModel().likePost(post.getId(), response -> {
                        if (response == null || !response.isSuccess()) {
                            activity.onApiResult(response);
                            activity.runOnUiThread(() -> {
                                likeToggle.setActivated(!likeToggle.isActivated());
                                updateLikeCount(-1);
                            });
                        }
                    });
                } else {
                    updateLikeCount(-1);
                    likeToggle.setActivated(false);
                    activity.getViewModel().unlikePost(post.getId(), response -> {
                        if (response == null || !response.isSuccess()) {
                            activity.onApiResult(response);
                            activity.runOnUiThread(() -> {
                                likeToggle.setActivated(!likeToggle.isActivated());
                                updateLikeCount(1);
                            });
                        }
                    });
                }
            }
        });
    }

    private void setupClickListeners() {
        setupLikeToggle();

        openMenuButton.setOnClickListener(view -> {
            if (optionsMenu != null) {
                optionsMenu.show();
            }
        });

        userLayout.setOnClickListener(view -> {
            // A post whose author name is null or empty has no profile to open, so the tap does
            // nothing.
            if (post != null && post.getUserUsername() != null && !post.getUserUsername().isEmpty()) {
                // FragmentArgs carries the author's id and name to the fragment that the activity
                // shows.
                activity.showFragmentWithArgs(4, FragmentArgs.forUser(post.getUserId(), post.getUserUsername()));
            }
        });

        likesLayout.setOnClickListener(view -> {
            activity.showFragmentWithArgs(3, FragmentArgs.forPost(post.getId()));
        });
    }

    private void setupPopupMenu() {
        // The menu is anchored to the menu button, so it opens next to it.
        optionsMenu = new PopupMenu(activity, openMenuButton);
        optionsMenu.getMenuInflater().inflate(R.menu.menu_post, optionsMenu.getMenu());
        optionsMenu.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.delete_post:
                    activity.getDialogs().showDeletePostForm(post.getId(), listener);
                    return true;
                case R.id.report_post:
                    activity.getViewModel().reportPost(post.getId(), activity::onApiResult);
                    return true;
            }
            return false;
        });
        // The post's owner sees only delete and everyone else sees only report, decided by
        // comparing against the user id stored in the app preferences.
        if (post.getUserId().equals(activity.getJokePreferences().getUserId())) {
            optionsMenu.getMenu().findItem(R.id.report_post).setVisible(false);
        } else {
            optionsMenu.getMenu().findItem(R.id.delete_post).setVisible(false);
        }
    }

    private void bindViews() {
        contentView = itemView.findViewById(R.id.post_content);
        likesView = itemView.findViewById(R.id.post_likes);
        commentsView = itemView.findViewById(R.id.post_comments);
        usernameView = itemView.findViewById(R.id.post_username);
        creationTimeView = itemView.findViewById(R.id.post_creation_time);

        likeToggle = itemView.findViewById(R.id.like_toggle);
        openMenuButton = itemView.findViewById(R.id.open_menu);

        likesLayout = itemView.findViewById(R.id.layout_likes);
        userLayout = itemView.findViewById(R.id.layout_user);
    }

    /**
     * Parses the shown count and adds change to it, so the text must hold a plain integer, as bind
     * sets it.
     */
    private void updateLikeCount(int change) {
        likesView.setText(Integer.toString(Integer.parseInt(likesView.getText().toString()) + change));
    }


/*============================================================*\
     Public Methods
\*============================================================*/

    public PostViewHolder(MainActivity activity, Refreshable listener, View view) {
        super(view);
        this.activity = activity;
        this.listener = listener;

        bindViews();
        setupClickListeners();
    }

    public void bind(Post post) {
        this.post = post;

        // Also set when the name is blank after trimming. In that case a placeholder name is shown
        // and the comment click targets are cleared.
        boolean userDeleted = false;

        String username = post.getUserUsername();
        if (username == null || username.trim().isEmpty()) {
            username = activity.getString(R.string.deleted_user);
            userDeleted = true;
        }

        usernameView.setText(username);

        contentView.setText(post.getContent());
        likesView.setText(Integer.toString(post.getLikes()));
        commentsView.setText(Integer.toString(post.getComments()));
        creationTimeView.setText(TimeUtils.formatTime(contentView.getContext(), post.getCreatedAt()));
        // The toggle is on only when the liked flag is exactly 1; any other value leaves it off.
        likeToggle.setActivated(post.getLiked() == 1);

        if (!userDeleted) {
            View.OnClickListener listener = view -> activity.showFragmentWithArgs(7, FragmentArgs.forPost(post.getId()));
            itemView.findViewById(R.id.layout_comments).setOnClickListener(listener);
            itemView.findViewById(R.id.constraint_layout).setOnClickListener(listener);
        } else {
            // Recycled holders must not keep the listener of a previously bound post
            itemView.findViewById(R.id.layout_comments).setOnClickListener(null);
            itemView.findViewById(R.id.constraint_layout).setOnClickListener(null);
        }

        // Runs on every bind because which menu items are visible depends on the post being bound.
        setupPopupMenu();
    }
}
