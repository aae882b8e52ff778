/*
 * Holds the YouTube API key as a constant; the class cannot be instantiated.
 */
package com.pritedex.app;

public class YoutubeConfig {

    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    private YoutubeConfig() {
    }

}
