/*
 * Request body naming the article to like by its id.
 */
package com.pritedex.retrofit;

public class LikeRequest {
    public int article_id;
}
