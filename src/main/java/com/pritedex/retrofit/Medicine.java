/*
 * Holds one medicine schedule entry in public fields and makes it Parcelable by writing and
 * reading the fields in one shared fixed order.
 */
package com.pritedex.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

public class Medicine implements Parcelable {
    public String color;
    public int dosage;
    public int frequency;
    public int id;
    public int interval;
    public String medicine;
    public String start_time;
    /**
     * Boxed Boolean, so it can be null. writeValue and readValue carry that null across a Parcel,
     * where a primitive write could not.
     */
    public Boolean active;
    public String updated_at;

    /**
     * Reads in the same order writeToParcel writes. The two methods must change together, or every
     * later field is misread.
     */
    protected Medicine(Parcel in) {
        color = in.readString();
        dosage = in.readInt();
        frequency = in.readInt();
        id = in.readInt();
        interval = in.readInt();
        medicine = in.readString();
        start_time = in.readString();
        active = (Boolean) in.readValue(Boolean.class.getClassLoader());
        updated_at = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(color);
        dest.writeInt(dosage);
        dest.writeInt(frequency);
        dest.writeInt(id);
        dest.writeInt(interval);
        dest.writeString(medicine);
        dest.writeString(start_time);
        dest.writeValue(active);
        dest.writeString(updated_at);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static factory that Android looks up to rebuild Medicine objects and arrays from a Parcel.
     */
    public static final Creator<Medicine> CREATOR = new Creator<Medicine>() {
        @Override
        public Medicine createFromParcel(Parcel in) {
            return new Medicine(in);
        }

        @Override
        public Medicine[] newArray(int size) {
            return new Medicine[size];
        }
    };
}
