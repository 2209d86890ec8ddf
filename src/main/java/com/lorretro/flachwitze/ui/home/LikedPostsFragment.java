/*
 * Shows community posts ordered by likes within a time window. Four toggle buttons choose the
 * window, the view model's fetchPostsSorted loads the posts, and a PostAdapter displays them. The
 * buttons' activated state is the only record of the chosen window: getSortKey reads it when a
 * request is made and again when the reply arrives. onCreateView inflates the root, onViewCreated
 * binds and wires the views, and onResume loads the list. setActivity must be called before any of
 * this, since the adapter and every request use that activity.
 */
package com.lorretro.flachwitze.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.ui.MainActivity;
import com.lorretro.flachwitze.ui.fragments.Refreshable;
import com.lorretro.flachwitze.ui.fragments.TitledFragment;
import com.lorretro.flachwitze.ui.views.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.Arrays;

public class LikedPostsFragment extends TitledFragment implements Refreshable {
    private MainActivity activity;

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerViewEmptySupport recyclerView;

    /**
     * After setupSortButtons exactly one of these is activated, and it selects the sort key.
     */
    private Button sortByDayButton, sortByWeekButton, sortByMonthButton, sortByAllTimeButton;

    private PostAdapter adapter;

    private View rootView;

/*============================================================*\
     Initialization
\*============================================================*/

    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.recycler);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        sortByDayButton = rootView.findViewById(R.id.sort_by_day);
        sortByWeekButton = rootView.findViewById(R.id.sort_by_week);
        sortByMonthButton = rootView.findViewById(R.id.sort_by_month);
        sortByAllTimeButton = rootView.findViewById(R.id.sort_by_alltime);
    }

    /**
     * Checks the buttons in the order day, week, month, all-time. With none activated it falls
     * back to "likes", the same key as all-time. For example, after a tap on the month button only
     * that button is activated, so the key is "likes_month".
     */
    private String getSortKey() {
        if (sortByDayButton.isActivated()) {
            return "likes_day";
        } else if (sortByWeekButton.isActivated()) {
            return "likes_week";
        } else if (sortByMonthButton.isActivated()) {
            return "likes_month";
        } else if (sortByAllTimeButton.isActivated()) {
            return "likes";
        }
        return "likes";
    }

    private void setupRecycler() {
        adapter = new PostAdapter(activity, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setEmptyView(rootView.findViewById(R.id.no_entries));
        recyclerView.setAdapter(adapter);
    }

    private void setupSortButtons() {
        // Week is selected before any click, so the first load uses "likes_week".
        sortByWeekButton.setActivated(true); //Default
        View.OnClickListener listener = view -> {
            // Clearing all four first leaves a single button activated. Emptying the adapter
            // before refresh keeps posts from the old window off screen while the new ones load.
            resetSortButtons();
            view.setActivated(true);
            adapter.setPosts(new ArrayList<>());
            refresh();
        };
        sortByDayButton.setOnClickListener(listener);
        sortByWeekButton.setOnClickListener(listener);
        sortByMonthButton.setOnClickListener(listener);
        sortByAllTimeButton.setOnClickListener(listener);
    }

    private void setupSwipeRefresh() {
        swipeRefresh.setOnRefreshListener(this::refresh);
    }

    private void setupViews() {
        setupRecycler();
        setupSwipeRefresh();
        setupSortButtons();
    }

    private void resetSortButtons() {
        sortByDayButton.setActivated(false);
        sortByWeekButton.setActivated(false);
        sortByMonthButton.setActivated(false);
        sortByAllTimeButton.setActivated(false);
    }

/*============================================================*\
     Public Methods
\*============================================================*/

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews();
        setupViews();
    }

    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void refresh() {
        swipeRefresh.setRefreshing(true);
        // The key is captured now so the reply can be matched against the selection when it
        // arrives.
        String sortKey = getSortKey();
        activity.getViewModel().fetchPostsSorted(sortKey, response -> activity.runOnUiThread(() -> {
            // A reply for a window that is no longer selected is dropped; the newer request answers.
            if (!sortKey.equals(getSortKey()))
                return;
            // The spinner stops only for the reply to the current window, so it keeps spinning
            // while the newer request is still open.
            swipeRefresh.setRefreshing(false);
            // On failure the activity reports the response and the previous list stays.
            if (response == null || !response.isSuccess()) {
                activity.onApiResult(response);
            } else {
                adapter.setPosts(new ArrayList<>(Arrays.asList(response.getPosts())));
            }
        }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_posts_likes, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }
}
