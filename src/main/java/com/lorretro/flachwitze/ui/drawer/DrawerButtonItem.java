package com.lorretro.flachwitze.ui.drawer;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretro.flachwitze.R;

public class DrawerButtonItem extends g.c.c.r.b {

    private final String label;
    private final int itemType;

    public DrawerButtonItem(String label, int itemType) {
        this.label = label;
        this.itemType = itemType;
    }

    /**
     * Overridden only to narrow the return type, so chained calls keep returning DrawerButtonItem.
     */
    @Override
    public DrawerButtonItem l(long identifier) {
        super.l(identifier);
        return this;
    }

    /**
     * Same narrowing as above; the state change itself stays in the superclass.
     */
    @Override
    public DrawerButtonItem A(boolean enabled) {
        super.A(enabled);
        return this;
    }

    @Override
    public int d() {
        return R.layout.drawer_item_button;
    }

    /**
     * Returns the type given to the constructor rather than a fixed value.
     */
    @Override
    public int m() {
        return itemType;
    }

    @Override
    public RecyclerView.ViewHolder v(View view) {
        ((Button) view.findViewById(R.id.button)).setText(label);
        return new RecyclerView.ViewHolder(view) {
        };
    }
}
