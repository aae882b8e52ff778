/*
 * Wraps one DataSnapshot as a list entry marked as a data row; FirebasePaginatorRecyclerAdapter
 * casts each entry to this type and reads the snapshot when it binds a row.
 */
package com.pritedex.firebasepaginatorrecycleradapter.adapter.itens;

import com.google.firebase.database.DataSnapshot;
import com.pritedex.firebasepaginatorrecycleradapter.adapter.interfaces.ViewType;

/**
 * A data row: one child of the listed query.
 */
public final class ItemFirebasePaginatorAdapter implements ViewType {

    /**
     * Final and set once, so a row always shows the snapshot it was built from.
     */
    private final DataSnapshot dataSnapshot;

    public ItemFirebasePaginatorAdapter(DataSnapshot dataSnapshot) {
        this.dataSnapshot = dataSnapshot;
    }

    public DataSnapshot getDataSnapshot() {
        return dataSnapshot;
    }

    @Override
    public int getViewType() {
        return VIEW_DATA_DATA_SNAPSHOT_ITEM;
    }
}
