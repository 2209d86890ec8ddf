/*
 * A fragment with a settable title; PageAdapter uses it as the tab label.
 */
package com.lorretro.flachwitze.ui.fragments;

import androidx.fragment.app.Fragment;

public class TitledFragment extends Fragment {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
