/*
 * Five chat row kinds; Other and Notification have different numbers here than in ChatListItem,
 * because File takes the value 3.
 */
package com.pritedex.interfaces;

public interface PriteDexChatListItem {
    int getPriteDexListItemType();

    int Text = 1;
    int Image = 2;
    int File = 3;
    int Other = 4;
    int Notification = 5;
}
