/*
 * Lists the posts a given user has liked, in a swipe-to-refresh list that is loaded again on every
 * resume and on each swipe. Both setActivity and setUserId must be called before the fragment is
 * shown: the adapter is built with the activity, and every fetch sends the stored user id.
 * onCreateView inflates the views, onViewCreated finds and wires them, and the fetch that onResume
 * starts fills them. On success the adapter gets a new post list; on failure the old rows stay.
 */
package com.lorretro.flachwitze.ui.userprofile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.ui.MainActivity;
import com.lorretro.flachwitze.ui.home.PostAdapter;
import com.lorretro.flachwitze.ui.fragments.Refreshable;
import com.lorretro.flachwitze.ui.fragments.TitledFragment;
import com.lorretro.flachwitze.ui.views.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.Arrays;

public class UserLikesFragment extends TitledFragment implements Refreshable {

    private View rootView;
    private MainActivity activity;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport recyclerView;
    private PostAdapter adapter;

    /**
     * Set from outside before the first refresh, and null until then.
     */
    private String userId;


    private void setupRecycler() {
        // The adapter also gets this fragment as its second argument.
        adapter = new PostAdapter(activity, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The no_entries view stands in for the list whenever it has no rows.
        recyclerView.setEmptyView(rootView.findViewById(R.id.no_entries));
        recyclerView.setAdapter(adapter);
    }

    private void setupRefresh() {
        // A swipe runs the same fetch as onResume.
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

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        // setupContent relies on the views that findViews has just assigned.
        setupContent();
    }

    @Override
    public void refresh() {
        // The spinner is turned on before the request and off again on the UI thread, whatever the
        // outcome.
        refreshLayout.setRefreshing(true);
        activity.getViewModel().fetchUserLikes(userId, response -> {
            activity.runOnUiThread(() -> {
                refreshLayout.setRefreshing(false);
                if (response != null && response.isSuccess()) {
                    // The posts array is copied into a new ArrayList for setPosts.
                    adapter.setPosts(new ArrayList<>(Arrays.asList(response.getPosts())));
                } else {
                    // A null response also goes to onApiResult.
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
        // Fetches fresh data every time onResume runs, after the base class has run its part.
        refresh();
    }
}
