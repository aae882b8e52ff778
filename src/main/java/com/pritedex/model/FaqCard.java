/*
 * FAQ feed card with no data: it reports the Faq kind, writes nothing when parcelled, and reads
 * nothing back.
 */
package com.pritedex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritedex.interfaces.ListItem;

public class FaqCard implements ListItem, Parcelable {


    /**
     * Must stay empty to match writeToParcel, which writes no fields.
     */
    protected FaqCard(Parcel in) {
    }

    public FaqCard() {

    }

    @Override
    public int getListItemType() {
        return Faq;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FaqCard> CREATOR = new Creator<FaqCard>() {
        @Override
        public FaqCard createFromParcel(Parcel in) {
            return new FaqCard(in);
        }

        @Override
        public FaqCard[] newArray(int size) {
            return new FaqCard[size];
        }
    };
}
