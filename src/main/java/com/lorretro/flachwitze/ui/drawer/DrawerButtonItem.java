/*
 * A navigation drawer entry drawn as a button. It inflates the drawer_item_button layout and
 * writes the label given at construction onto the button when the view holder is made. It reports
 * the item type chosen by the caller, so the drawer can tell it apart from other entries.
 */
package com.lorretro.flachwitze.ui.drawer;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretro.flachwitze.R;
import com.mikepenz.materialdrawer.model.AbstractDrawerItem;

public class DrawerButtonItem extends AbstractDrawerItem {

    private final String label;
    private final int itemType;

    public DrawerButtonItem(String label, int itemType) {
        this.label = label;
        this.itemType = itemType;
    }

    /**
     * This override exists only to narrow the return type, so chained builder calls keep the
     * DrawerButtonItem type.
     */
    @Override
    public DrawerButtonItem withIdentifier(long identifier) {
        super.withIdentifier(identifier);
        return this;
    }

    @Override
    public DrawerButtonItem withSelectable(boolean enabled) {
        super.withSelectable(enabled);
        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.drawer_item_button;
    }

    @Override
    public int getType() {
        return itemType;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        ((Button) view.findViewById(R.id.button)).setText(label);
        return new RecyclerView.ViewHolder(view) {
        };
    }
}
