/*
 * A system notice that appears as an entry in chat lists. It reports the Notification item type to
 * both list interfaces, so lists choose a notice row for it.
 */
package com.pritedex.model;

import com.pritedex.interfaces.ChatListItem;
import com.pritedex.interfaces.PriteDexChatListItem;

import java.util.Date;

public class NotificationMessage extends ChatMessage implements ChatListItem, PriteDexChatListItem {
    public String id;
    public String notif_text;
    public long timestamp;

    /**
     * Leaves notif_text null and timestamp at 0 until they are assigned.
     */
    public NotificationMessage() {}
    public NotificationMessage(String text) {
        notif_text = text;
        // The timestamp is the current epoch time in milliseconds, taken when the notice is built.
        timestamp = new Date().getTime();
    }

    @Override
    public int getListItemType() {
        return ChatListItem.Notification;
    }

    /**
     * PriteDex list type code. OtherFile uses 4 in the same list.
     */
    @Override
    public int getPriteDexListItemType() {
        return PriteDexChatListItem.Notification;
    }
}
