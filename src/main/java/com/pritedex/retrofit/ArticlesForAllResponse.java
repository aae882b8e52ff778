/*
 * Carries four lists of AllArticlesResponse topic groups and copies them through an Android
 * Parcel, each list preceded by a byte saying whether it is present.
 */
package com.pritedex.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ArticlesForAllResponse implements Parcelable {

    public ArrayList<AllArticlesResponse> article_topics;
    public ArrayList<AllArticlesResponse> pregnancy_topics;
    public ArrayList<AllArticlesResponse> pediatrics_topics;
    public ArrayList<AllArticlesResponse> fertility_topics;

    /**
     * Shows only article_topics; the other three lists do not appear in the text.
     */
    @Override
    public String toString() {
        return "ArticlesForAllResponse{" +
                "article_topics=" + article_topics +
                '}';
    }

    /**
     * Reads the lists in the order article, pregnancy, pediatrics, fertility, matching
     * writeToParcel. A byte other than 1 leaves that list null, so a null list comes back null
     * while an empty one comes back empty.
     */
    protected ArticlesForAllResponse(Parcel in) {
        if (in.readByte() == 0x01) {
            article_topics = new ArrayList<AllArticlesResponse>();
            // readList rebuilds each element through AllArticlesResponse.CREATOR, found with that
            // class's loader, and that class in turn rebuilds its Article list.
            in.readList(article_topics, AllArticlesResponse.class.getClassLoader());
        } else {
            article_topics = null;
        }
        if (in.readByte() == 0x01) {
            pregnancy_topics = new ArrayList<AllArticlesResponse>();
            in.readList(pregnancy_topics, AllArticlesResponse.class.getClassLoader());
        } else {
            pregnancy_topics = null;
        }
        if (in.readByte() == 0x01) {
            pediatrics_topics = new ArrayList<AllArticlesResponse>();
            in.readList(pediatrics_topics, AllArticlesResponse.class.getClassLoader());
        } else {
            pediatrics_topics = null;
        }
        if (in.readByte() == 0x01) {
            fertility_topics = new ArrayList<AllArticlesResponse>();
            in.readList(fertility_topics, AllArticlesResponse.class.getClassLoader());
        } else {
            fertility_topics = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (article_topics == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(article_topics);
        }
        if (pregnancy_topics == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(pregnancy_topics);
        }
        if (pediatrics_topics == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(pediatrics_topics);
        }
        if (fertility_topics == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(fertility_topics);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by readList and readParcelable to rebuild instances through the protected constructor.
     */
    public static final Creator<ArticlesForAllResponse> CREATOR = new Creator<ArticlesForAllResponse>() {
        @Override
        public ArticlesForAllResponse createFromParcel(Parcel in) {
            return new ArticlesForAllResponse(in);
        }

        @Override
        public ArticlesForAllResponse[] newArray(int size) {
            return new ArticlesForAllResponse[size];
        }
    };
}
