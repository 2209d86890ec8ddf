/*
 * An empty drawer entry that only inflates the drawer_item_space layout and reports type 0.
 */
package com.lorretro.flachwitze.ui.drawer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretro.flachwitze.R;
import com.mikepenz.materialdrawer.model.AbstractDrawerItem;

public class DrawerSpaceItem extends AbstractDrawerItem {

    @Override
    public int getLayoutRes() {
        return R.layout.drawer_item_space;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the holder
        // binds nothing.
        return new RecyclerView.ViewHolder(view) {
        };
    }
}
