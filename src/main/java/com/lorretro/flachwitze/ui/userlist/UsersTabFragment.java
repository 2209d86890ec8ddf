/*
 * Hosts two pages in a ViewPager tied to a TabLayout: users by popularity first, users by creation
 * second. The view and both pages are built once, on the first onCreateView, and reused on later
 * calls. refresh forwards to both pages. It works only after that first onCreateView and after
 * each page has created its own view.
 */
package com.lorretro.flachwitze.ui.userlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.ui.MainActivity;
import com.lorretro.flachwitze.ui.fragments.BaseFragment;
import com.lorretro.flachwitze.ui.fragments.PageAdapter;
import com.lorretro.flachwitze.ui.fragments.Refreshable;

public class UsersTabFragment extends BaseFragment implements Refreshable {

    private View rootView;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private UsersByPopularityFragment popularityFragment;
    private UsersByCreationFragment creationFragment;

    public UsersTabFragment(MainActivity activity) {
        super(activity, 6);
    }

    private void setupTabs() {
        popularityFragment = new UsersByPopularityFragment();
        // Each page needs the activity before its view is created, so it is set right after
        // construction.
        popularityFragment.setActivity(activity);
        popularityFragment.setTitle(activity.getString(R.string.title_community_users_by_popularity));

        creationFragment = new UsersByCreationFragment();
        creationFragment.setActivity(activity);
        creationFragment.setTitle(activity.getString(R.string.title_community_users_by_creation));

        // The child fragment manager nests the pages inside this fragment, and the order of
        // addPage calls is the tab order.
        PageAdapter pageAdapter = new PageAdapter(activity, getChildFragmentManager());
        pageAdapter.addPage(popularityFragment);
        pageAdapter.addPage(creationFragment);

        viewPager.setAdapter(pageAdapter);
        // The tab labels are taken from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupContent() {
        setupTabs();
    }

    private void findViews() {
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.pager);
    }

    @Override
    public void refresh() {
        // Both fields are null until onCreateView has run, and each page's refresh needs that
        // page's views.
        popularityFragment.refresh();
        creationFragment.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached rootView keeps the pages built on the first call, so a later onCreateView
        // does not create a second pair of pages.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_users, container, false);
            findViews();
            setupContent();
        }
        return rootView;
    }
}
