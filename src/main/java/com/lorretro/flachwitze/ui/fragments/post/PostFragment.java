/*
 * Shows one post with its author, text, time, like and comment counts, a like toggle, a post menu
 * and the comment list, all reloaded by swipe. onViewCreated finds the views and wires every
 * listener, then reads the required "post_id" argument and calls refresh. Because the listeners
 * exist before any post is loaded, each one checks post for null first. refresh fetches the post,
 * binds it on the UI thread and only then fetches its comments, so the spinner runs across both
 * requests. Liking updates the screen at once and undoes the change if the request fails.
 */
package com.lorretro.flachwitze.ui.fragments.post;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.api.db.pojo.Comment;
import com.lorretro.flachwitze.api.db.pojo.Post;
import com.lorretro.flachwitze.ui.MainActivity;
import com.lorretro.flachwitze.ui.fragments.Refreshable;
import com.lorretro.flachwitze.ui.fragments.BaseFragment;
import com.lorretro.flachwitze.ui.views.RecyclerViewEmptySupport;

import common.app.core.util.FragmentArgs;
import common.app.core.util.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class PostFragment extends BaseFragment implements Refreshable {

    private View rootView;
    private ImageView likeToggle;
    private TextView likesView;
    private TextView commentsView;
    private SwipeRefreshLayout refreshLayout;

    private CommentAdapter commentAdapter;
    private RecyclerViewEmptySupport commentsRecycler;
    private PopupMenu popupMenu;

    /**
     * Null until the first successful fetch. It is assigned on the callback's thread before
     * bindPost is posted to the UI thread.
     */
    private Post post;
    private String postId = "-1";

    public PostFragment(MainActivity activity) {
        // 7 is this screen's id for BaseFragment; the notification rows open posts with this
        // number.
        super(activity, 7);
    }

    private void findViews() {
        likeToggle = rootView.findViewById(R.id.like_toggle);
        likesView = rootView.findViewById(R.id.post_likes);
        commentsView = rootView.findViewById(R.id.post_comments);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh);
        commentsRecycler = rootView.findViewById(R.id.comments_recycler);
    }

    private void readArgs() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("post_id")) {
            postId = args.getString("post_id");
            // refresh is called here rather than in onResume, so the post loads once when the view
            // is created and after that only on swipe or explicit refresh calls.
            refresh();
        } else
            throw new UnsupportedOperationException("no bundle data provided!");
    }

    private void adjustLikes(int offset) {
        // The current count is read back from the label, so likesView must already hold a plain
        // integer written by bindPost. For example, "12" with offset 1 becomes "13", and with
        // offset -1 becomes "11".
        int likes = Integer.parseInt(likesView.getText().toString());
        likesView.setText(Integer.toString(likes + offset));
    }

    private void bindPost() {
        boolean userVisitable = true;
        String username = post.getUserUsername();
        if (username == null || username.trim().isEmpty()) {
            username = activity.getString(R.string.deleted_user);
            userVisitable = false;
        }

        ((TextView) rootView.findViewById(R.id.post_username)).setText(username);
        ((TextView) rootView.findViewById(R.id.post_content)).setText(post.getContent());
        // These counts come from the fetched post and overwrite any optimistic change adjustLikes
        // made since the last load.
        likesView.setText(Integer.toString(post.getLikes()));
        commentsView.setText(Integer.toString(post.getComments()));
        ((TextView) rootView.findViewById(R.id.post_creation_time)).setText(TimeUtils.formatTime(activity, post.getCreatedAt()));
        // Only a liked value of 1 counts as liked; any other value shows the toggle off.
        likeToggle.setActivated(post.getLiked() == 1);

        if (userVisitable)
            rootView.findViewById(R.id.layout_user).setOnClickListener(v -> activity.showFragmentWithArgs(4, FragmentArgs.forUser(post.getUserId(), post.getUserUsername())));

        // The menu is rebuilt on every bind, because which item is hidden depends on the loaded
        // post's author.
        setupPostMenu();
    }

    private void setupLikeToggle() {
        likeToggle.setOnClickListener(v -> {
            // Taps before the first successful load are ignored, since the request needs the post
            // id.
            if (post == null)
                return;
            // the like state and counter change at once and are reverted if the request fails
            likeToggle.setActivated(!likeToggle.isActivated());
            // The branch follows the new state. A tap that turns the toggle on adds one and sends
            // a like; a tap that turns it off subtracts one and sends an unlike.
            if (likeToggle.isActivated()) {
                adjustLikes(1);
                likeToggle.setActivated(true);

                activity.getViewModel().likePost(post.getId(), response -> {
                    if (response == null || !response.isSuccess()) {
                        activity.onApiResult(response);

                        activity.runOnUiThread(() -> {
                            // On failure the toggle is flipped back and the count undone on the UI
                            // thread, while onApiResult itself runs on the callback's thread.
                            likeToggle.setActivated(!likeToggle.isActivated());
                            adjustLikes(-1);
                        });
                    }
                });
            } else {
                adjustLikes(-1);
                likeToggle.setActivated(false);

                activity.getViewModel().unlikePost(post.getId(), response -> {
                    if (response == null || !response.isSuccess()) {
                        activity.onApiResult(response);

                        activity.runOnUiThread(() -> {
                            likeToggle.setActivated(!likeToggle.isActivated());
                            adjustLikes(1);
                        });
                    }
                });
            }
        });
    }

    private void setupCommentList() {
        commentAdapter = new CommentAdapter(activity, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        commentsRecycler.setLayoutManager(layoutManager);
        commentsRecycler.setAdapter(commentAdapter);
        commentsRecycler.setEmptyView(rootView.findViewById(R.id.no_entries));

        DividerItemDecoration decor = new DividerItemDecoration(activity, layoutManager.getOrientation());
        commentsRecycler.addItemDecoration(decor);
    }

    private void setupListeners() {
        refreshLayout.setOnRefreshListener(this::refresh);

        rootView.findViewById(R.id.open_menu).setOnClickListener(v -> {
            if (popupMenu != null && post != null)
                popupMenu.show();
        });

        rootView.findViewById(R.id.layout_likes).setOnClickListener(v -> {
            if (post != null)
                activity.showFragmentWithArgs(3, FragmentArgs.forPost(post.getId()));
        });

        // One listener serves both the comment counter and the create button, and it passes this
        // fragment to the new-comment dialog.
        View.OnClickListener commentListener = v -> {
            if (post != null)
                activity.getDialogs().showNewCommentForm(post.getId(), this);
        };
        rootView.findViewById(R.id.layout_comments).setOnClickListener(commentListener);
        rootView.findViewById(R.id.create_comment).setOnClickListener(commentListener);

        setupLikeToggle();
        setupCommentList();
    }

    private void setupPostMenu() {
        popupMenu = new PopupMenu(activity, rootView.findViewById(R.id.open_menu));

        popupMenu.getMenuInflater().inflate(R.menu.menu_post, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.report_post:
                    // Every response, successful or not, is handed to onApiResult.
                    activity.getViewModel().reportPost(post.getId(), activity::onApiResult);
                    return true;
                case R.id.delete_post:
                    activity.getDialogs().showDeletePostForm(post.getId(), activity::onBackPressed);
                    return true;
            }
            return false;
        });
        // own posts can be deleted, other posts can be reported
        if (post.getUserId().equals(activity.getJokePreferences().getUserId()))
            popupMenu.getMenu().findItem(R.id.report_post).setVisible(false);
        else
            popupMenu.getMenu().findItem(R.id.delete_post).setVisible(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        // setupListeners must run before readArgs, because readArgs starts refresh, and its
        // callbacks use commentAdapter, which setupCommentList creates.
        setupListeners();
        readArgs();
    }

    @Override
    public void refresh() {
        refreshLayout.setRefreshing(true);
        // Both callbacks may arrive off the UI thread. Every view change is posted through
        // runOnUiThread, while post is assigned directly.
        activity.getViewModel().fetchPost(postId, response -> {
            if (response != null && response.isSuccess()) {
                post = response.getPost();

                activity.runOnUiThread(() -> {
                    bindPost();

                    // Comments are requested only after bindPost has run, using the id of the
                    // fetched post. On the success path, this inner callback is the one that stops
                    // the spinner.
                    activity.getViewModel().fetchComments(post.getId(), commentsResponse -> activity.runOnUiThread(() -> {
                        refreshLayout.setRefreshing(false);
                        if (commentsResponse != null && commentsResponse.isSuccess()) {
                            // If the comment load fails, the previous comments stay, while the
                            // post itself has already been rebound.
                            ArrayList<Comment> comments = new ArrayList<>(Arrays.asList(commentsResponse.getComments()));
                            commentAdapter.setComments(comments);
                        } else
                            activity.onApiResult(commentsResponse);
                    }));
                });
            } else {
                // A failed post load stops the spinner, calls onApiResult and skips the comment
                // request.
                activity.runOnUiThread(() -> refreshLayout.setRefreshing(false));
                activity.onApiResult(response);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_post, container, false);
        return rootView;
    }

}
