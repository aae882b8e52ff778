package com.pritedex.model;

import java.util.List;

import org.parceler.Parcel;

/**
 * A forum post as stored under feed/<id> (or pb_feed/<id>) in the Realtime Database; its comments
 * live beside these fields under comment_data. num_weeks_pregnant holds the author's week minus one.
 */
@Parcel
public class Post {
    public String id;
    public String description;
    public List<String> tags;
    public long user_id;
    public String user_name;
    public int num_weeks_pregnant;
    public long timestamp;
    public String user_image_url;
    public String category;
    public String image_url;
    public List<String> images;
    public String link;
    public int condition_id;
    public String last_period_date;
    public int age_month;
    public String date_of_birth;
    public int days_to_fertile_window;
    public long likes;
    public long shares;
    public String video_url;
    public long video_start;
    public String video_youtube_id;

    /**
     * Needed by the database mapping and the Parcelable wrapper.
     */
    public Post() {
    }

    public List<String> getTags() {
        return tags;
    }

    public String getUser_name() {
        return user_name;
    }
}
