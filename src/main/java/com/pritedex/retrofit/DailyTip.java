/*
 * Holds one tip for a week and day, built from a database Cursor row by column name or rebuilt
 * from a Parcel. The Parcel is written and read in the order week, day, id, title, description,
 * and both sides must keep that order.
 */
package com.pritedex.retrofit;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class DailyTip implements Parcelable {
    public int week;
    public int day;
    public int id;
    public String title;
    public String description;

    public DailyTip() {}

    protected DailyTip(Parcel in) {
        week = in.readInt();
        day = in.readInt();
        id = in.readInt();
        title = in.readString();
        description = in.readString();
    }

    /**
     * Columns are fetched by name, so query column order is irrelevant, but a missing column
     * throws IllegalArgumentException.
     */
    public static DailyTip getFromCursor(Cursor cursor) {
        DailyTip dailyTip = new DailyTip();
        dailyTip.day = cursor.getInt(cursor.getColumnIndexOrThrow("day"));
        dailyTip.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        dailyTip.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        dailyTip.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        dailyTip.week = cursor.getInt(cursor.getColumnIndexOrThrow("week"));
        return dailyTip;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(week);
        dest.writeInt(day);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DailyTip> CREATOR = new Creator<DailyTip>() {
        @Override
        public DailyTip createFromParcel(Parcel in) {
            return new DailyTip(in);
        }

        @Override
        public DailyTip[] newArray(int size) {
            return new DailyTip[size];
        }
    };
}
