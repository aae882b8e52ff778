/*
 * A chat message that carries a file link and a file name, posted by a named user. It reports the
 * Other item type to both chat-list interfaces, so lists render it with a file row.
 */
package com.pritedex.model;

import com.pritedex.interfaces.ChatListItem;
import com.pritedex.interfaces.PriteDexChatListItem;

import java.util.Date;

public class OtherFile extends ChatMessage implements ChatListItem, PriteDexChatListItem {
    public String messageUser, fileUrl, id, fileName;
    public long messageUserId, messageTime;

    /**
     * Leaves every field null or 0 until assigned.
     */
    public OtherFile() {}

    /**
     * id is not set here. messageTime is taken from the clock in epoch milliseconds, so it records
     * when the object was built.
     */
    public OtherFile(final String messageUser, final String fileUrl, final long messageUserId, final String fileName) {
        this.messageUser = messageUser;
        this.fileUrl = fileUrl;
        this.messageUserId = messageUserId;
        messageTime = new Date().getTime();
        this.fileName = fileName;
    }

    @Override
    public int getListItemType() {
        return ChatListItem.Other;
    }

    /**
     * PriteDex list type code. NotificationMessage uses 5 in the same list.
     */
    @Override
    public int getPriteDexListItemType() {
        return PriteDexChatListItem.Other;
    }
}
