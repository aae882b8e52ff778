/*
 * Response holding a list of video entries.
 */
package com.pritedex.retrofit;

import com.quaretro.content.PbYouTubeVideo;

import java.util.ArrayList;

public class GetVideosResponse {
    public ArrayList<PbYouTubeVideo> videos;
}
