/*
 * Shows notifications in a swipe-to-refresh list and clears the activity's notification badge once
 * a load succeeds. Unlike the likes list, its views are found and wired in onCreateView, so they
 * exist before onResume starts the first load. Each load replaces the adapter list on the UI
 * thread and then calls markRead. markRead asks the view model to mark the notifications read and
 * hides the badge only if that call succeeds.
 */
package com.lorretro.flachwitze.ui.fragments.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.api.db.pojo.Notification;
import com.lorretro.flachwitze.ui.MainActivity;
import com.lorretro.flachwitze.ui.fragments.BaseFragment;
import com.lorretro.flachwitze.ui.views.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.Arrays;

public class NotificationsFragment extends BaseFragment {

    private NotificationAdapter adapter;
    private View rootView;
    private RecyclerViewEmptySupport recyclerView;
    private SwipeRefreshLayout refreshLayout;

    public NotificationsFragment(MainActivity activity) {
        // 5 is this screen's id for BaseFragment.
        super(activity, 5);
    }

    private void findViews() {
        recyclerView = rootView.findViewById(R.id.recycler);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh);
    }

    /**
     * The callback is not wrapped in runOnUiThread as a whole. Only the badge change is posted to
     * the UI thread, and onApiResult runs on the callback's thread.
     */
    private void markRead() {
        activity.getViewModel().markNotificationsRead(response -> {
            if (response == null || !response.isSuccess()) {
                activity.onApiResult(response);
            } else
                activity.runOnUiThread(() -> activity.setNotificationBadge(false));
        });
    }

    private void setupRecycler() {
        adapter = new NotificationAdapter(activity);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(rootView.findViewById(R.id.no_entries));

        DividerItemDecoration decor = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(decor);
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(this::loadNotifications);
    }

    private void setupViews() {
        setupRefresh();
        setupRecycler();
    }

    /**
     * The spinner runs until the fetch answers. A null or failed response keeps the old list,
     * calls onApiResult and does not mark anything read.
     */
    public void loadNotifications() {
        refreshLayout.setRefreshing(true);
        activity.getViewModel().fetchNotifications(response -> activity.runOnUiThread(() -> {
            // The spinner stops before the result is checked, so it ends on success, on failure
            // and on a null response alike.
            refreshLayout.setRefreshing(false);
            if (response != null && response.isSuccess()) {
                // Copying into a new ArrayList gives the adapter its own list on each load.
                ArrayList<Notification> notifications = new ArrayList<>(Arrays.asList(response.getNotifications()));
                adapter.setNotifications(notifications);
                // the loaded notifications count as seen
                markRead();
            } else
                activity.onApiResult(response);
        }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recycler_refreshable, container, false);
        // findViews must come first, because setupViews uses recyclerView and refreshLayout, and
        // both need rootView from the line above.
        findViews();
        setupViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume reloads and then marks read again.
        loadNotifications();
    }

}
