/*
 * Base class for the activity's page fragments. It keeps the owning MainActivity and a page type
 * fixed at construction, and offers empty hooks for new intents and title taps.
 */
package com.lorretro.flachwitze.ui.fragments;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lorretro.flachwitze.ui.MainActivity;

public abstract class BaseFragment extends Fragment {
    private final int pageType;
    protected final MainActivity activity;

    public BaseFragment(MainActivity activity, int pageType) {
        this.activity = activity;
        this.pageType = pageType;
    }

    public int getPageType() {
        return pageType;
    }

    public void onNewIntent(Intent intent) {

    }

    public void onTitleClick() {

    }

}
