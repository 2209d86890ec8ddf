/*
 * Shows a user's profile: name, optional about-me text and Instagram link, popularity, an edit
 * button, and tabs for the user's posts and likes. onViewCreated reads the name and id from the
 * arguments, binds views, and builds the header and tabs. It then requests the user through the
 * activity's view model. Every view change inside that fetch callback is posted with
 * runOnUiThread. refresh reloads both tab fragments, which are kept in fields for that purpose.
 */
package com.lorretro.flachwitze.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.api.db.pojo.User;
import com.lorretro.flachwitze.ui.MainActivity;
import com.lorretro.flachwitze.ui.userprofile.UserLikesFragment;
import com.lorretro.flachwitze.ui.userprofile.UserPostsFragment;

import app.shared.core.util.UiUtils;

public class UserProfileFragment extends BaseFragment implements Refreshable {

    /**
     * These placeholders remain unless the arguments contain both user_username and user_id.
     */
    private String username = "-/-";
    private String userId = "-1";


    private UserLikesFragment likesFragment;
    private UserPostsFragment postsFragment;

    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView aboutMeView;
    private ImageView instaIcon;
    private ImageView editButton;
    private TextView popularityView;

    public UserProfileFragment(MainActivity activity) {
        super(activity, 1);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("user_username") && bundle.containsKey("user_id")) {
                username = bundle.getString("user_username");
                userId = bundle.getString("user_id");
            }
        }
    }

    /**
     * Hides the optional views first, so a reload starts with them hidden. On success the edit
     * button returns, and the about-me text and Instagram icon return only for non-blank values. A
     * null or failed response leaves them hidden and the popularity text unchanged.
     */
    private void loadUser() {
        aboutMeView.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
        instaIcon.setVisibility(View.GONE);

        activity.getViewModel().fetchUser(userId, response -> {
            if (response != null && response.isSuccess()) {

                User user = response.getUser();

                activity.runOnUiThread(() -> {
                    editButton.setVisibility(View.VISIBLE);
                    // The callback handed to the edit form reloads the user on the UI thread.
                    editButton.setOnClickListener(v -> activity.getDialogs().showEditUserForm(() -> activity.runOnUiThread(() -> loadUser()), user));
                });


                // trim makes whitespace-only text count as empty.
                if (user.getAboutMe() != null && !user.getAboutMe().trim().isEmpty()) {
                    activity.runOnUiThread(() -> {
                        aboutMeView.setText(user.getAboutMe());
                        aboutMeView.setVisibility(View.VISIBLE);
                    });
                }

                if (user.getInsta() != null && !user.getInsta().trim().isEmpty()) {
                    activity.runOnUiThread(() -> {
                        instaIcon.setOnClickListener(v -> {
                            activity.openInstagram(user.getInsta());
                        });
                        instaIcon.setVisibility(View.VISIBLE);
                    });
                }


                // The popularity value fills the popularity format string, which is rendered as
                // HTML.
                activity.runOnUiThread(() -> popularityView.setText(
                        UiUtils.fromHtml(String.format(activity.getString(R.string.popularity), user.calculatePopularity()))));

            }
        });
    }

    /**
     * Each tab fragment receives the activity, this profile's user id and a title before it is
     * added. Posts is added first, so it is the first tab. The child fragment manager is used
     * because the pages live inside this fragment.
     */
    private void setupTabs() {

        postsFragment = (UserPostsFragment) Fragment.instantiate(activity, UserPostsFragment.class.getName());
        postsFragment.setActivity(activity);
        postsFragment.setUserId(userId);
        postsFragment.setTitle(activity.getString(R.string.title_community_user_posts));

        likesFragment = (UserLikesFragment) Fragment.instantiate(activity, UserLikesFragment.class.getName());
        likesFragment.setActivity(activity);
        likesFragment.setUserId(userId);
        likesFragment.setTitle(activity.getString(R.string.title_community_user_likes));

        PageAdapter adapter = new PageAdapter(activity, getChildFragmentManager());
        adapter.addPage(postsFragment);
        adapter.addPage(likesFragment);

        viewPager.setAdapter(adapter);

    }

    private void setupHeader() {
        ((TextView) rootView.findViewById(R.id.dialog_title)).setText(username);
        rootView.findViewById(R.id.create_post).setOnClickListener(v -> activity.getDialogs().showNewPostForm(this));

        rootView.findViewById(R.id.settings_button).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.settings_button).setOnClickListener(v -> activity.getDialogs().showProfileSettingsDialog());

        setupTabs();
    }

    private void bindViews() {
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.pager);
        aboutMeView = rootView.findViewById(R.id.about_me);
        instaIcon = rootView.findViewById(R.id.insta);
        editButton = rootView.findViewById(R.id.edit_button);
        popularityView = rootView.findViewById(R.id.popularity);
    }


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Arguments must be read before setupHeader, since the header and tabs use username and
        // userId. Views must be bound before loadUser touches them.
        readArguments();
        bindViews();
        setupHeader();
        loadUser();
    }

    @Override
    public void refresh() {
        // Works only after onViewCreated, because both fragments are created in setupTabs.
        postsFragment.refresh();
        likesFragment.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_user, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Links the tabs to the pager whose adapter was set in onViewCreated; the tab labels come
        // from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }
}
