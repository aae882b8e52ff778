package com.pritedex.model;

import org.parceler.Parcel;

/**
 * A comment under <feed>/<post id>/comment_data/<comment_id>. imageUrl and link are optional
 * attachments; num_weeks_pregnant holds the author's week minus one.
 */
@Parcel
public class Comment {
    public String comment_id;
    public String text;
    public long timestamp;
    public long user_id;
    public String user_name;
    public int num_weeks_pregnant;
    public String user_image;
    public String imageUrl;
    public int condition_id;
    public int age_month;
    public long likes;
    public String link;

    /**
     * Needed by the database mapping and the Parcelable wrapper.
     */
    public Comment() {
    }

    public String getText() {
        return text;
    }

    public String getUser_name() {
        return user_name;
    }

    public int getNum_weeks_pregnant() {
        return num_weeks_pregnant;
    }
}
