package com.pritedex.retrofit;

import com.quaretro.models.BaseResponse;

import java.util.ArrayList;

import org.parceler.Parcel;

/**
 * Travels in parcels through ArticleSearchResponse$$Parcelable; reason and success come from
 * BaseResponse.
 */
@Parcel
public class ArticleSearchResponse extends BaseResponse {
    public ArrayList<Article> result;
    public int per_page;
    public int page;
    public String search_string;
}
