/*
 * A stateless list entry that reports the ChatinarHeading type, writes nothing into a parcel, and
 * is rebuilt by its creator as a fresh instance without reading anything.
 */
package com.pritedex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritedex.interfaces.ListItem;

public class WebinarHeading implements ListItem {

    @Override
    public int getListItemType() {
        return ChatinarHeading;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * There are no fields to write, and createFromParcel correspondingly reads nothing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<WebinarHeading> CREATOR = new Parcelable.Creator<WebinarHeading>() {
        @Override
        public WebinarHeading createFromParcel(Parcel in) {
            return new WebinarHeading();
        }

        @Override
        public WebinarHeading[] newArray(int size) {
            return new WebinarHeading[size];
        }
    };
}
