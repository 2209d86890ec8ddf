/*
 * Shows users in a swipe-to-refresh list whose rows give each user's popularity, fetched again on
 * every resume and on each swipe. setActivity has to be called before the view exists, since
 * building the adapter and fetching both use the activity. onCreateView inflates the shared
 * refreshable-list layout, and onViewCreated finds and wires its views. onResume then starts a
 * fetch: success swaps in a new list, while failure keeps the current rows and hands the response
 * to the activity.
 */
package com.lorretro.flachwitze.ui.userlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.ui.MainActivity;
import com.lorretro.flachwitze.ui.fragments.Refreshable;
import com.lorretro.flachwitze.ui.fragments.TitledFragment;
import com.lorretro.flachwitze.ui.views.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.Arrays;

public class UsersByPopularityFragment extends TitledFragment implements Refreshable {

    private View rootView;
    private MainActivity activity;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport recyclerView;
    private UserListAdapter adapter;

    private void setupRecycler() {
        // Mode 1 puts each user's popularity in the row subtext.
        adapter = new UserListAdapter(activity, 1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The no_entries view from this layout is shown in place of the list when it has no rows.
        recyclerView.setEmptyView(rootView.findViewById(R.id.no_entries));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));
    }

    private void setupRefresh() {
        // Swiping down calls refresh, the same path onResume takes.
        refreshLayout.setOnRefreshListener(this::refresh);
    }

    private void setupContent() {
        setupRecycler();
        setupRefresh();
    }

    private void findViews() {
        recyclerView = rootView.findViewById(R.id.recycler);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh);
    }

    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        // Order matters, because setupContent works on the views that findViews has just looked
        // up.
        setupContent();
    }

    @Override
    public void refresh() {
        // The spinner is switched on before the request and switched off on the UI thread for both
        // outcomes. A null response goes to onApiResult.
        refreshLayout.setRefreshing(true);
        activity.getViewModel().fetchUsersByPopularity(response -> {
            // All view changes happen inside runOnUiThread, regardless of which thread runs the
            // response callback.
            activity.runOnUiThread(() -> {
                refreshLayout.setRefreshing(false);
                if (response != null && response.isSuccess()) {
                    // A fresh ArrayList is built from the response array, since the adapter holds
                    // on to the list it is given.
                    adapter.setUsers(new ArrayList<>(Arrays.asList(response.getUsers())));
                } else {
                    activity.onApiResult(response);
                }
            });
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recycler_refreshable, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time onResume runs, after the base class has run its part.
        refresh();
    }
}
