/*
 * Carries a list of ListItem objects and an int through a Parcel. writeToParcel writes the int
 * first and then the list, and the Parcel constructor reads them back in that same order. Changing
 * the order on one side only would give wrong values on read.
 */
package com.pritedex.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritedex.interfaces.ListItem;

import java.util.List;

public class ArticleFragmentDataEvent implements Parcelable {

    public List<ListItem> mData;
    public int mCameThrough;

    public ArticleFragmentDataEvent(List<ListItem> mData, int mCameThrough) {
        this.mData = mData;
        this.mCameThrough = mCameThrough;
    }

    protected ArticleFragmentDataEvent(Parcel in) {
        this.mCameThrough = in.readInt();
        // readArrayList needs a class loader to rebuild the list's elements, and ListItem's loader
        // is used for every element.
        this.mData = in.readArrayList(ListItem.class.getClassLoader());
    }

    public List<ListItem> getmData() {
        return mData;
    }

    public int getmCameThrough() {
        return mCameThrough;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCameThrough);
        dest.writeList(mData);
    }

    public static final Creator<ArticleFragmentDataEvent> CREATOR =
            new Creator<ArticleFragmentDataEvent>() {
        @Override
        public ArticleFragmentDataEvent createFromParcel(Parcel in) {
            return new ArticleFragmentDataEvent(in);
        }

        @Override
        public ArticleFragmentDataEvent[] newArray(int size) {
            return new ArticleFragmentDataEvent[size];
        }
    };
}
