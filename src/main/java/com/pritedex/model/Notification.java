/*
 * Chat notification record holding the sender id and name, the group, the message text and an
 * image link. It is stamped with its creation time in epoch milliseconds.
 */
package com.pritedex.model;

import java.util.Date;

public class Notification {
    public String sender_user_id;
    public String sender_user_name;
    public String group_id;
    public String message;
    public String image_url;
    public long messageTime;

    /**
     * The userName parameter fills sender_user_name. messageTime comes from the clock rather than
     * from a parameter, so it records when the object was built.
     */
    public Notification(final String sender_user_id, final String userName, final String group_id, final String message, final String image_url){
        this.sender_user_id = sender_user_id;
        this.group_id = group_id;
        this.message = message;
        this.image_url = image_url;
        this.sender_user_name = userName;
        messageTime = new Date().getTime();
    }
}
