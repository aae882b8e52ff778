/*
 * Holds one week's growth figures and fruit comparison as a list item, built either from a
 * database Cursor row or from a Parcel. writeToParcel and the Parcel constructor must keep the
 * same field order (id, height, weight, fruit name, fruit image, week number), because Parcel data
 * carries no field names.
 */
package com.pritedex.retrofit;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.pritedex.interfaces.ListItem;

public class BabyGrowth implements ListItem, Parcelable {
    public int id;
    public int week_no;
    public String height;
    public String weight;
    public String fruit_name;
    public String fruit_image;

    public BabyGrowth() {}

    protected BabyGrowth(Parcel in) {
        id = in.readInt();
        height = in.readString();
        weight = in.readString();
        fruit_name = in.readString();
        fruit_image = in.readString();
        week_no = in.readInt();
    }

    /**
     * Each column is looked up by name, so column order in the query does not matter, but a
     * missing column throws IllegalArgumentException.
     */
    public static BabyGrowth getFromCursor(Cursor cursor) {
        BabyGrowth babyGrowth = new BabyGrowth();
        babyGrowth.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        babyGrowth.week_no = cursor.getInt(cursor.getColumnIndexOrThrow("week_no"));
        babyGrowth.height = cursor.getString(cursor.getColumnIndexOrThrow("height"));
        babyGrowth.weight = cursor.getString(cursor.getColumnIndexOrThrow("weight"));
        babyGrowth.fruit_image = cursor.getString(cursor.getColumnIndexOrThrow("fruit_image"));
        babyGrowth.fruit_name = cursor.getString(cursor.getColumnIndexOrThrow("fruit_name"));

        return babyGrowth;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(height);
        dest.writeString(weight);
        dest.writeString(fruit_name);
        dest.writeString(fruit_image);
        dest.writeInt(week_no);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BabyGrowth> CREATOR = new Creator<BabyGrowth>() {
        @Override
        public BabyGrowth createFromParcel(Parcel in) {
            return new BabyGrowth(in);
        }

        @Override
        public BabyGrowth[] newArray(int size) {
            return new BabyGrowth[size];
        }
    };

    /**
     * Returns the ListItem.BabyGrowth constant so list code can tell this row type apart from
     * others.
     */
    @Override
    public int getListItemType() {
        return ListItem.BabyGrowth;
    }
}
