package com.pritedex.firebasepaginatorrecycleradapter.adapter.delegates;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An AdapterDelegate is used internally in a {@link AdapterDelegatesManager} and represents a delegate
 * in which the actual adapter will be represented. It will handle a specific view type.
 */
public interface AdapterDelegate<T> {

    /**
     * Returns true when this delegate handles the entry at position in items.
     */
    boolean isForViewType(T items, int position);

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * Fills a holder created by this same delegate.
     */
    void onBindViewHolder(RecyclerView.ViewHolder holder, T items, int position);

}
