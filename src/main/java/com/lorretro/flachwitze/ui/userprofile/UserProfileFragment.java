/*
 * Shows one user's profile: a header with the name, optional about-me text and Instagram button, a
 * popularity line, and a pager with that user's posts and liked posts. The "user_username" and
 * "user_id" arguments pick the user. onViewCreated reads them before anything else, so the title
 * and both pages get them. The pager is built at once from the arguments, while the about-me,
 * Instagram and popularity views are filled later, when fetchUser answers. onResume links the tab
 * strip to the pager each time the fragment resumes.
 */
package com.lorretro.flachwitze.ui.userprofile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.api.db.pojo.User;
import com.lorretro.flachwitze.ui.MainActivity;
import com.lorretro.flachwitze.ui.fragments.BaseFragment;
import com.lorretro.flachwitze.ui.fragments.PageAdapter;

import app.shared.core.util.UiUtils;

public class UserProfileFragment extends BaseFragment {

    /**
     * These placeholders are kept when the arguments are missing or lack either key, and the id is
     * then sent as it is to fetchUser and both pages.
     */
    private String userName = "-/-";
    private String userId = "-1";
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView aboutMeView;
    private ImageView instaView;
    private TextView popularityView;

    private View rootView;

    public UserProfileFragment(MainActivity activity) {
        super(activity, 4);
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // Both keys are needed; with only one present, neither value is taken.
        if (arguments != null && arguments.containsKey("user_username") && arguments.containsKey("user_id")) {
            userName = arguments.getString("user_username");
            userId = arguments.getString("user_id");
        }
    }

    private void loadUser() {
        activity.getViewModel().fetchUser(userId, (response) -> {
            // A null or failed response changes nothing, so the about-me, Instagram and popularity
            // views keep their current state.
            if (response == null || !response.isSuccess())
                return;

            User user = response.getUser();

            // Each view change is posted separately with runOnUiThread, so views are touched only
            // on the UI thread whatever thread runs this callback.
            if (user.getAboutMe() != null && !user.getAboutMe().trim().isEmpty())
                activity.runOnUiThread(() -> {
                    aboutMeView.setText(user.getAboutMe());
                    aboutMeView.setVisibility(View.VISIBLE);
                });

            // A blank Instagram value counts as absent: the button is not made visible and gets no
            // click handler.
            if (user.getInsta() != null && !user.getInsta().trim().isEmpty())
                activity.runOnUiThread(() -> {
                    instaView.setOnClickListener(v -> activity.openInstagram(user.getInsta()));
                    instaView.setVisibility(View.VISIBLE);
                });

            // The popularity string is a format pattern filled with calculatePopularity(), and the
            // result then goes through UiUtils.fromHtml.
            activity.runOnUiThread(() -> popularityView.setText(UiUtils.fromHtml(String.format(activity.getString(R.string.popularity), user.calculatePopularity()))));

        });
    }

    private void setupTabs() {
        // Fragment.instantiate creates each page through its no-argument constructor. The page is
        // then given the activity, user id and title before the pager can show it.
        UserPostsFragment userPostsFragment = (UserPostsFragment) Fragment.instantiate(activity, UserPostsFragment.class.getName());
        userPostsFragment.setActivity(activity);
        userPostsFragment.setUserId(userId);
        userPostsFragment.setTitle(activity.getString(R.string.title_community_user_posts));

        UserLikesFragment userLikesFragment = (UserLikesFragment) Fragment.instantiate(activity, UserLikesFragment.class.getName());
        userLikesFragment.setActivity(activity);
        userLikesFragment.setUserId(userId);
        userLikesFragment.setTitle(activity.getString(R.string.title_community_user_likes));

        PageAdapter pageAdapter = new PageAdapter(activity, getChildFragmentManager());
        pageAdapter.addPage(userPostsFragment);
        pageAdapter.addPage(userLikesFragment);

        // The TabLayout is linked to this pager in onResume, not here.
        viewPager.setAdapter(pageAdapter);
    }

    private void setupHeader() {
        // The create_post button from the layout is hidden on this screen.
        rootView.findViewById(R.id.create_post).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.dialog_title)).setText(userName);
        // tabs
        setupTabs();
    }

    private void findViews() {
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.pager);
        aboutMeView = rootView.findViewById(R.id.about_me);
        instaView = rootView.findViewById(R.id.insta);
        popularityView = rootView.findViewById(R.id.popularity);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        findViews();
        // setupHeader needs readArguments and findViews to have run, since it uses userName,
        // userId and the pager that findViews assigns.
        setupHeader();
        // The fetch starts only after the views exist, because its callback writes to them.
        loadUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, linking the tab strip to the pager again and taking the tab labels
        // from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }
}
