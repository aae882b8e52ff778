package com.pritedex.model;

/**
 * The last message read in a chat: its key, and the chat it belongs to. The fields are public and
 * not final, so they can be reassigned after construction.
 */
public class LastMessage {
    public String key;
    public String chatId;

    public LastMessage(final String key){
        this.key = key;
    }
}
