/*
 * Topic record with a numeric id and a name that can be passed between Android components as a
 * Parcelable. The parcel constructor reads fields in the same order that writeToParcel writes
 * them.
 */
package com.pritedex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleTopic implements Parcelable {
    public int id;
    public String name;

    /**
     * Reads must mirror writeToParcel order, int then string, or the fields shift.
     */
    protected ArticleTopic(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public ArticleTopic() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArticleTopic> CREATOR = new Creator<ArticleTopic>() {
        @Override
        public ArticleTopic createFromParcel(Parcel in) {
            return new ArticleTopic(in);
        }

        @Override
        public ArticleTopic[] newArray(int size) {
            return new ArticleTopic[size];
        }
    };

    @Override
    public String toString() {
        return "ArticleTopic{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
