package com.shuhart.stickyheader;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the stickyheader library's adapter (com.shuhart:stickyheader is not served here):
 * a RecyclerView adapter that also makes, and binds, the one header drawn on top by
 * {@link StickyHeaderItemDecorator}.
 */
public abstract class StickyAdapter<SVH extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    /** The position of the header of the section that holds the item at itemPosition. */
    public abstract int getHeaderPositionForItem(int itemPosition);

    public abstract void onBindHeaderViewHolder(SVH holder, int headerPosition);

    /** Called once, when the decorator is attached. */
    public abstract SVH onCreateHeaderViewHolder(ViewGroup parent);
}
