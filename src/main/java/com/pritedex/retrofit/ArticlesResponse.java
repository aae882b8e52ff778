/*
 * Carries article arrays keyed by integer and flattens them into an Android Parcel. writeToParcel
 * writes the entry count and then each key followed by its typed array. The protected constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.pritedex.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class ArticlesResponse implements Parcelable {
    public HashMap<Integer, Article[]> articles;

    protected ArticlesResponse(Parcel in) {
        // Reading always fills a fresh map, so a count of 0 gives an empty map rather than null.
        articles = new HashMap<>();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            int key = in.readInt();
            Article[] value = in.createTypedArray(Article.CREATOR);
            articles.put(key, value);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The map must be non-null here; for {12: [a, b]} the parcel holds 1, then 12, then the
        // two-element typed array.
        int size = articles.size();
        dest.writeInt(size);
        if (size > 0) {
            for (Map.Entry<Integer, Article[]> entry : articles.entrySet()) {
                dest.writeInt(entry.getKey());
                dest.writeTypedArray(entry.getValue(), 0);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArticlesResponse> CREATOR = new Creator<ArticlesResponse>() {
        @Override
        public ArticlesResponse createFromParcel(Parcel in) {
            return new ArticlesResponse(in);
        }

        @Override
        public ArticlesResponse[] newArray(int size) {
            return new ArticlesResponse[size];
        }
    };
}
