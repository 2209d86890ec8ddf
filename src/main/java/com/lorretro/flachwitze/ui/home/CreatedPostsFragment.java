/*
 * Shows a swipe-refreshable list of community posts, loaded through the activity's view model by
 * syncCreationPosts and displayed by a PostAdapter. onCreateView inflates and keeps the root view,
 * onViewCreated then finds the recycler and refresh layout and wires them, and onResume starts a
 * load, so refresh relies on those views already being bound. setActivity has to be called before
 * the fragment is shown, because the adapter and every refresh use that activity.
 */
package com.lorretro.flachwitze.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.ui.MainActivity;
import com.lorretro.flachwitze.ui.fragments.Refreshable;
import com.lorretro.flachwitze.ui.fragments.TitledFragment;
import com.lorretro.flachwitze.ui.views.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.Arrays;

public class CreatedPostsFragment extends TitledFragment implements Refreshable {
    private MainActivity activity;

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerViewEmptySupport recyclerView;

    private PostAdapter adapter;

    private View rootView;

/*============================================================*\
     Initialization
\*============================================================*/

    private void setupRecycler() {
        // The fragment is passed as the Refreshable so that post rows can ask this list to reload.
        adapter = new PostAdapter(activity, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The recycler shows the no_entries view while the adapter holds zero posts.
        recyclerView.setEmptyView(rootView.findViewById(R.id.no_entries));
    }

    private void setupSwipeRefresh() {
        swipeRefresh.setOnRefreshListener(this::refresh);
    }

    private void setupViews() {
        setupRecycler();
        setupSwipeRefresh();
    }

    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.recycler);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
    }


/*============================================================*\
     Public Methods
\*============================================================*/

    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews();
        setupViews();
    }

    @Override
    public void refresh() {
        swipeRefresh.setRefreshing(true);
        // View updates are posted with runOnUiThread so they run on the main thread whatever
        // thread delivers the response, and the spinner stops on both outcomes.
        activity.getViewModel().syncCreationPosts(response -> activity.runOnUiThread(() -> {
            swipeRefresh.setRefreshing(false);
            // A null or failed response is handed to the activity to report, and the current list
            // is kept.
            if (response == null || !response.isSuccess()) {
                activity.onApiResult(response);
            } else {
                // The returned array is copied into a new ArrayList because setPosts takes an
                // ArrayList and keeps it as the adapter's list.
                adapter.setPosts(new ArrayList<>(Arrays.asList(response.getPosts())));
            }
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
        refresh();
    }
}
