/*
 * Response holding a list of music video entries.
 */
package com.pritedex.retrofit;

import com.quaretro.content.PbYouTubeVideo;

import java.util.ArrayList;

public class GetMusicVideosResponse {
    public ArrayList<PbYouTubeVideo> music_videos;
}
