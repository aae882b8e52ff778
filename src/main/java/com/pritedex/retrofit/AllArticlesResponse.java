/*
 * Carries an id, a name and a list of Article objects, and writes and reads them through an
 * Android Parcel in the same field order.
 */
package com.pritedex.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AllArticlesResponse implements Parcelable {
    public int id;
    public String name;
    public ArrayList<Article> articles;

    protected AllArticlesResponse(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // A leading byte of 1 means a list follows; any other value leaves articles null, which is
        // how writeToParcel encodes a null list.
        if (in.readByte() == 0x01) {
            articles = new ArrayList<Article>();
            in.readList(articles, Article.class.getClassLoader());
        } else {
            articles = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        if (articles == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(articles);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is what readList and readParcelable call to rebuild instances, using the protected
     * constructor.
     */
    public static final Parcelable.Creator<AllArticlesResponse> CREATOR = new Parcelable.Creator<AllArticlesResponse>() {
        @Override
        public AllArticlesResponse createFromParcel(Parcel in) {
            return new AllArticlesResponse(in);
        }

        @Override
        public AllArticlesResponse[] newArray(int size) {
            return new AllArticlesResponse[size];
        }
    };

    @Override
    public String toString() {
        return "AllArticlesResponse{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", articles=" + articles +
                '}';
    }
}
