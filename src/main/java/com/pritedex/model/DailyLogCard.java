/*
 * Daily log feed card that carries no data: it reports the DailyLog kind and writes nothing to a
 * parcel, so the parcel constructor reads nothing back.
 */
package com.pritedex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritedex.interfaces.ListItem;

public class DailyLogCard implements ListItem, Parcelable {
    public DailyLogCard() {
    }

    /**
     * Stays empty because writeToParcel writes nothing; reading any field here would consume bytes
     * that belong to the next parcel entry.
     */
    protected DailyLogCard(Parcel in) {
    }

    @Override
    public int getListItemType() {
        return DailyLog;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DailyLogCard> CREATOR = new Creator<DailyLogCard>() {
        @Override
        public DailyLogCard createFromParcel(Parcel in) {
            return new DailyLogCard(in);
        }

        @Override
        public DailyLogCard[] newArray(int size) {
            return new DailyLogCard[size];
        }
    };
}
