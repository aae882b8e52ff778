package com.quaretro.content;

/**
 * A YouTube video of the video lists; duration is display text.
 */
public class PbYouTubeVideo {
    public String youtube_id;
    public String title;
    public String duration;
    public String thumbnail_url;
}
