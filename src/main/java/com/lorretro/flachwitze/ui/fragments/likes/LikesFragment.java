/*
 * Shows the likers of one post in a swipe-to-refresh list with dividers and an empty-state view.
 * The view is inflated in onCreateView; onViewCreated then reads the post id, finds the views and
 * wires the adapter and refresh listener; onResume then loads. Each step uses fields set by the
 * one before it. Loading asks the activity's view model for likes and applies the answer on the UI
 * thread, replacing the whole adapter list.
 */
package com.lorretro.flachwitze.ui.fragments.likes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.api.db.pojo.Like;
import com.lorretro.flachwitze.ui.MainActivity;
import com.lorretro.flachwitze.ui.fragments.BaseFragment;
import com.lorretro.flachwitze.ui.views.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists who liked one post, fetched by the "post_id" argument. Each resume and each
 * pull-to-refresh reloads the list.
 */
public class LikesFragment extends BaseFragment {

    private LikeAdapter adapter;
    private View rootView;
    private RecyclerViewEmptySupport recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Stays "-1" when no "post_id" argument is given, and that value is then sent to fetchLikes as
     * it is.
     */
    private String postId = "-1";

    public LikesFragment(MainActivity activity) {
        // 3 is the id this screen passes to BaseFragment, and PostFragment opens the likes list
        // with that same number.
        super(activity, 3);
    }

    private void readPostId() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("post_id"))
            postId = args.getString("post_id");
    }

    private void setupRecycler() {
        adapter = new LikeAdapter(activity);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(rootView.findViewById(R.id.no_entries));

        DividerItemDecoration decor = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(decor);
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(this::loadLikes);
    }

    private void setupList() {
        setupRefresh();
        setupRecycler();
    }

    private void findViews() {
        recyclerView = rootView.findViewById(R.id.recycler);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The post id must be read before onResume triggers the first load. findViews must run
        // before setupList, which uses recyclerView and refreshLayout.
        readPostId();
        findViews();
        setupList();
    }

    public void loadLikes() {
        refreshLayout.setRefreshing(true);
        // A null or failed response goes to onApiResult and keeps the list that was already shown.
        activity.getViewModel().fetchLikes(postId, response -> activity.runOnUiThread(() -> {
            refreshLayout.setRefreshing(false);
            if (response != null && response.isSuccess()) {
                // The response array is copied into a fresh ArrayList, so the adapter gets a list
                // of its own on each load.
                ArrayList<Like> likes = new ArrayList<>(Arrays.asList(response.getLikes()));
                adapter.setLikes(likes);
            } else
                activity.onApiResult(response);
        }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recycler_refreshable, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        loadLikes();
    }

}
