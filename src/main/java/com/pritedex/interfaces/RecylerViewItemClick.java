/*
 * Callback invoked with the string id of a clicked list item.
 */
package com.pritedex.interfaces;

public interface RecylerViewItemClick {
    void onItemClick(String id);
}
