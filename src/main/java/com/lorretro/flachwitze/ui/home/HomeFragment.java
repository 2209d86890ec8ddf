/*
 * Hosts two tabs of posts, one from CreatedPostsFragment and one from LikedPostsFragment, in a
 * ViewPager that a PageAdapter drives and a TabLayout is linked to. The root view is inflated only
 * on the first onCreateView and reused afterwards, so the views are bound and the pager is built
 * once per fragment instance. refresh forwards to both child lists, which relies on setupViewPager
 * having created them. The create_post button opens the new-post form and passes this fragment as
 * the Refreshable.
 */
package com.lorretro.flachwitze.ui.home;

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

public class HomeFragment extends BaseFragment implements Refreshable {
    private View rootView;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private CreatedPostsFragment createdPostsFragment;
    private LikedPostsFragment likedPostsFragment;

/*============================================================*\
     Initialization
\*============================================================*/

    private void setupViewPager() {
        // Each child gets the hosting activity and its tab title before it is added. The pages
        // keep the order in which they are added, with creation first.
        createdPostsFragment = new CreatedPostsFragment();
        createdPostsFragment.setActivity(activity);
        createdPostsFragment.setTitle(activity.getString(R.string.title_community_posts_by_creation));

        likedPostsFragment = new LikedPostsFragment();
        likedPostsFragment.setActivity(activity);
        likedPostsFragment.setTitle(activity.getString(R.string.title_community_posts_by_likes));

        // The child fragment manager is used because the pages live inside this fragment.
        PageAdapter pageAdapter = new PageAdapter(activity, getChildFragmentManager());

        pageAdapter.addPage(createdPostsFragment);
        pageAdapter.addPage(likedPostsFragment);

        viewPager.setAdapter(pageAdapter);

        // setupWithViewPager builds the tabs from the pager's adapter, so it has to run after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupListeners() {
        rootView.findViewById(R.id.create_post).setOnClickListener(view -> activity.getDialogs().showNewPostForm(this));
        setupViewPager();
    }

    private void bindViews() {
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.pager);
    }


/*============================================================*\
     Public Methods
\*============================================================*/

    @Override
    public void refresh() {
        createdPostsFragment.refresh();
        likedPostsFragment.refresh();
    }

    public HomeFragment(MainActivity activity) {
        super(activity, 2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeping rootView across calls means a recreated view reuses the same pager and child
        // fragments instead of building new ones.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            bindViews();
            setupListeners();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
