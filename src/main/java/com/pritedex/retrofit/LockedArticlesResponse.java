/*
 * Maps week numbers to arrays of article titles and flattens them into a Parcel as a count
 * followed by week and string-array pairs. The constructor reads them back in the same order.
 */
package com.pritedex.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class LockedArticlesResponse implements Parcelable {
    public HashMap<Integer, String[]> titles;

    protected LockedArticlesResponse(Parcel in) {
        this.titles = new HashMap<>();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            // The local titles array shadows the field, which is why the map is reached through
            // this.titles.
            int week = in.readInt();
            String[] titles = in.createStringArray();
            this.titles.put(week, titles);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // An empty map writes only 0, which the constructor turns back into an empty map.
        int size = titles.size();
        dest.writeInt(size);
        if (size > 0) {
            for (Map.Entry<Integer, String[]> entry : titles.entrySet()) {
                dest.writeInt(entry.getKey());
                dest.writeStringArray(entry.getValue());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LockedArticlesResponse> CREATOR = new Creator<LockedArticlesResponse>() {
        @Override
        public LockedArticlesResponse createFromParcel(Parcel in) {
            return new LockedArticlesResponse(in);
        }

        @Override
        public LockedArticlesResponse[] newArray(int size) {
            return new LockedArticlesResponse[size];
        }
    };
}
