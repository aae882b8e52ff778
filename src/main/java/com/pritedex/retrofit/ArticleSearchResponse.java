package com.pritedex.retrofit;

import java.util.ArrayList;

import org.parceler.Parcel;

/**
 * Travels in parcels through ArticleSearchResponse$$Parcelable; reason and success come from
 * StatusResponse.
 */
@Parcel
public class ArticleSearchResponse extends StatusResponse {
    public ArrayList<Article> result;
    public int per_page;
    public int page;
    public String search_string;
}
