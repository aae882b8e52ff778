/*
 * Data of one notification: links, title and body, ids of the post, comment, chat, hospital,
 * doctor and users, and a string-to-long received_status map. It is marked for Parceler, so it can
 * travel in a Parcel.
 */
package com.pritedex.model;

import java.util.Date;
import java.util.HashMap;

import org.parceler.Parcel;

@Parcel
public class NotificationState {
    public String action_url;
    public HashMap<String,Long> received_status;
    public String image_url;
    public Date created_at;
    public String body;
    public String title;
    public String key;
    public String postId;
    public String commentId;
    public long hospital_id;
    public long user_id;
    public long doctor_id;
    public String sender_user_name;
    public long sender_user_id;
    public String chat_id;
    public long message_time;
    public String feed_type;
}
