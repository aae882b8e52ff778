/*
 * Chat participant identified by a numeric user id with a display name.
 */
package com.pritedex.model;

public class ChatUser {
    public long user_id;
    public String name;

    public ChatUser(long user_id, String name) {
        this.user_id = user_id;
        this.name = name;
    }

    public ChatUser() {
    }
}
