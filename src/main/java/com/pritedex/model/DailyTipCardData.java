/*
 * Feed card holding a list of daily tips; it reports the DailyTips kind and parcels the list as a
 * typed list.
 */
package com.pritedex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritedex.interfaces.ListItem;
import com.pritedex.retrofit.DailyTip;

import java.util.List;

public class DailyTipCardData implements ListItem, Parcelable {


    public List<DailyTip> daily_tips;


    /**
     * Stores the caller's list itself, so later changes made through that list show in this card.
     */
    public DailyTipCardData(List<DailyTip> daily_tips) {
        this.daily_tips = daily_tips;

    }

    protected DailyTipCardData(Parcel in) {
        // Pairs with writeTypedList: the DailyTip CREATOR rebuilds each element, and a list
        // written as null comes back as null.
        daily_tips = in.createTypedArrayList(DailyTip.CREATOR);
    }

    @Override
    public int getListItemType() {
        return DailyTips;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
       dest.writeTypedList(daily_tips);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DailyTipCardData> CREATOR = new Creator<DailyTipCardData>() {
        @Override
        public DailyTipCardData createFromParcel(Parcel in) {
            return new DailyTipCardData(in);
        }

        @Override
        public DailyTipCardData[] newArray(int size) {
            return new DailyTipCardData[size];
        }
    };
}
