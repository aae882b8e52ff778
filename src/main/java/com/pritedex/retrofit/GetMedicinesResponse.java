/*
 * Holds medicine arrays and day names, both keyed by integer, and moves them through a Parcel as
 * two consecutive sections. Each section is a count followed by its entries, with the medicine
 * section first. The constructor must read in exactly that order for the day section to line up.
 */
package com.pritedex.retrofit;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GetMedicinesResponse implements Parcelable {

    public HashMap<Integer, Medicine[]> medicine_reminders;
    public HashMap<Integer, String> days;

    protected GetMedicinesResponse(Parcel in) {
        // Both maps are created before reading, so a parcel with zero counts gives two empty maps.
        medicine_reminders = new HashMap<>();
        days = new HashMap<>();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            int key = in.readInt();
            Medicine[] medicines = in.createTypedArray(Medicine.CREATOR);
            medicine_reminders.put(key, medicines);
        }

        int daysSize = in.readInt();
        for (int i = 0; i < daysSize; i++) {
            int key = in.readInt();
            String day_name = in.readString();
            days.put(key, day_name);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int size = medicine_reminders.size();
        // Both sizes are taken up front; for one medicine key and two days the parcel holds 1,
        // key, array, then 2 and two key-and-name pairs.
        int daysSize = days.size();
        dest.writeInt(size);
        Log.d("Pritedex N", "" + size);
        if (size > 0) {
            for (Map.Entry<Integer, Medicine[]> entry : medicine_reminders.entrySet()) {
                dest.writeInt(entry.getKey());
                dest.writeTypedArray(entry.getValue(), 0);
            }
        }

        dest.writeInt(daysSize);
        if (daysSize > 0) {
            for (Map.Entry<Integer, String> entry : days.entrySet()) {
                dest.writeInt(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetMedicinesResponse> CREATOR = new Creator<GetMedicinesResponse>() {
        @Override
        public GetMedicinesResponse createFromParcel(Parcel in) {
            return new GetMedicinesResponse(in);
        }

        @Override
        public GetMedicinesResponse[] newArray(int size) {
            return new GetMedicinesResponse[size];
        }
    };
}
