/*
 * Lets chat list entries report which of four numbered row kinds they are.
 */
package com.pritedex.interfaces;

public interface ChatListItem {
    int getListItemType();

    int Text = 1;
    int Image = 2;
    int Other = 3;
    int Notification = 4;
}
