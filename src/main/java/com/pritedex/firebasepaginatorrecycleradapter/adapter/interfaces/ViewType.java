package com.pritedex.firebasepaginatorrecycleradapter.adapter.interfaces;

/**
 * An interface to handle both ViewType and the identifier of each ViewType.
 */
public interface ViewType {

    /**
     * Identifiers must stay distinct because the adapter picks a layout by this value.
     */
    int VIEW_DATA_DATA_SNAPSHOT_ITEM = 0;

    /**
     * Row type for the loading indicator shown while more data loads.
     */
    int VIEW_PROGRESS_BAR_ITEM = 1;

    /**
     * Returns the ViewType identifier so that the RecyclerView.Adapter can use the necessary layout.
     *
     * @return the view type identifier.
     */
    int getViewType();

}
