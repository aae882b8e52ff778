/*
 * Handles progress-bar entries for an AdapterDelegatesManager over a List<ViewType>: it claims
 * entries whose view type is VIEW_PROGRESS_BAR_ITEM and builds their row in code, without a layout
 * file.
 */
package com.pritedex.firebasepaginatorrecycleradapter.adapter.delegates;

import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.pritedex.firebasepaginatorrecycleradapter.adapter.interfaces.ViewType;

import java.util.List;

/**
 * Draws a ProgressBarItem entry as a spinning progress bar; it has nothing to fill.
 */
public class ProgressBarDelegate implements AdapterDelegate<List<ViewType>> {

    @Override
    public boolean isForViewType(List<ViewType> items, int position) {
        // Looks only at the entry at position; the manager asks its delegates in ascending
        // view-type order and takes the first that answers true, so this test must stay false for
        // data entries.
        return items.get(position).getViewType() == ViewType.VIEW_PROGRESS_BAR_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProgressBar progressBar = new ProgressBar(parent.getContext());
        // RecyclerView.LayoutParams makes the row as wide as the list and only as tall as the
        // spinner.
        progressBar.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to hold
        // the view.
        return new RecyclerView.ViewHolder(progressBar) {
        };
    }

    /**
     * Left empty because the spinner shows nothing taken from the entry.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, List<ViewType> items, int position) {
    }
}
