package com.pritedex.firebasepaginatorrecycleradapter.adapter.delegates;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Picks the AdapterDelegate of each entry: the first registered delegate that takes an entry
 * gives its view type, and the delegate registered under a view type creates and fills its rows.
 */
public class AdapterDelegatesManager<T> {

    private final SparseArray<AdapterDelegate<T>> delegates = new SparseArray<>();

    public AdapterDelegatesManager<T> addDelegate(AdapterDelegate<T> delegate, int viewType) {
        delegates.put(viewType, delegate);
        return this;
    }

    public int getItemViewType(T items, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(items, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No delegate takes the entry at position " + position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegateFor(viewType).onCreateViewHolder(parent, viewType);
    }

    public void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder) {
        delegateFor(holder.getItemViewType()).onBindViewHolder(holder, items, position);
    }

    private AdapterDelegate<T> delegateFor(int viewType) {
        AdapterDelegate<T> delegate = delegates.get(viewType);
        if (delegate == null) {
            throw new IllegalArgumentException("No delegate for view type " + viewType);
        }
        return delegate;
    }
}
