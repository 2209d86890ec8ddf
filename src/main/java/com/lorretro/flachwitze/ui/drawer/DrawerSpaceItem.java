package com.lorretro.flachwitze.ui.drawer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretro.flachwitze.R;

public class DrawerSpaceItem extends g.c.c.r.b {

    @Override
    public int d() {
        return R.layout.drawer_item_space;
    }

    /**
     * Fixed type 0, shared by every space item.
     */
    @Override
    public int m() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder v(View view) {
        // ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(view) {
        };
    }
}
