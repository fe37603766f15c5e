/*
 * Holds a single click listener for subclasses to call when their items are clicked.
 */
package com.cybemex.smarthome.ui.commoncontrols;

import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter that reports its items' clicks to one ItemClickListener.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Declared with the raw type, so item types are not checked at compile time. It stays null
     * until set.
     */
    protected ItemClickListener listener;

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener<T> {
        void onItemClick(T item);

        boolean isLongClickEnabled();

        void onItemLongClick(T item);
    }
}
