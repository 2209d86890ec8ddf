/*
 * Supplies a ViewPager with titled fragments in the order they were added with addPage. Each
 * page's tab title is read from the fragment itself.
 */
package com.lorretro.flachwitze.ui.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.ui.MainActivity;

import java.util.ArrayList;

public class PageAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<TitledFragment> pages = new ArrayList<>();
    private final MainActivity activity;

    public PageAdapter(MainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every existing page as changed on
        // notifyDataSetChanged, so pages are recreated.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Out-of-range positions yield the empty_err string here and null from getItem instead of
        // throwing.
        if (position < pages.size()) {
            return pages.get(position).getTitle();
        }
        return activity.getString(R.string.empty_err);
    }

    @Override
    public Fragment getItem(int position) {
        if (position < pages.size()) {
            return pages.get(position);
        }

        return null;
    }

    public void addPage(TitledFragment page) {
        pages.add(page);
    }
}
