/*
 * Chat message record that serves two chat lists at once: it reports its row kind for both
 * ChatListItem and PriteDexChatListItem, from separate fields that the caller sets. Besides the
 * sender and text, it carries source fields for a referenced message, plus file and alarm data. It
 * also has a created_at date, which Firestore fills with the server time when that field is null
 * on write.
 */
package com.pritedex.model;

import com.google.firebase.firestore.ServerTimestamp;
import com.pritedex.interfaces.ChatListItem;
import com.pritedex.interfaces.PriteDexChatListItem;

import java.util.Date;

public class ChatMessage implements ChatListItem, PriteDexChatListItem {

    @Override
    public int getListItemType() {
        return listItemType;
    }

    @Override
    public int getPriteDexListItemType() {
        return priteDexListItemType;
    }

    public int listItemType;
    public int priteDexListItemType;


    public String id;
    public String messageText;
    public String messageUser;
    public long messageTime;
    public String messageSource;
    public String imageUrl;
    public long timestamp;
    public long messageUserId;
    public String sourceType;
    public String sourceKey;
    public String sourceMessageText;
    public String sourceMessageUser;
    public long sourceMessageTime;
    public long sourceMessageUserId;
    public String chatId;
    public String fileName;
    public String key;
    public String fileUrl;

    @ServerTimestamp
    public Date created_at;
    public String environment;
    public String source;

    public String alarmId;
    public String alarmText;
    public String notif_text;

    /**
     * Text message constructor; stamps messageTime with the device clock in epoch milliseconds and
     * tags the source as pb.
     */
    public ChatMessage(String messageText, String messageUser, long messageUserId) {
        this.messageText = messageText;
        this.messageUser = messageUser;
        this.messageUserId = messageUserId;
        this.messageTime = new Date().getTime();
        this.messageSource = "pb";
    }

    public ChatMessage() {

    }

    /**
     * Image message constructor; the caller supplies the time instead of the current clock being
     * read.
     */
    public ChatMessage(String messageUser, long messageTime, String imageUrl, long messageUserId) {
        this.messageUser = messageUser;
        this.messageTime = messageTime;
        this.imageUrl = imageUrl;
        this.messageUserId = messageUserId;
        this.messageSource = "pb";

    }

}
