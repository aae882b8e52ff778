/*
 * Carries the user's week, day, dates, account details and token, and moves them through a Parcel.
 * Writing and reading walk the eleven fields in one fixed order that mixes ints, a long and
 * strings. Changing either side without the other shifts every later value.
 */
package com.pritedex.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

public class CurrentWeekResponse implements Parcelable {
    public int current_week;
    public int day;
    public String email;
    public String last_period_date;
    public String due_date;
    public long user_id;
    public String jwt_token;
    public String plan;
    public String gender;
    public String profile_pic_url;
    public String locale;

    /**
     * day is read third, after email, to match its write position rather than its declaration
     * order.
     */
    protected CurrentWeekResponse(Parcel in) {
        current_week = in.readInt();
        email = in.readString();
        day = in.readInt();
        last_period_date = in.readString();
        due_date = in.readString();
        user_id = in.readLong();
        locale = in.readString();
        plan = in.readString();
        jwt_token = in.readString();
        gender = in.readString();
        profile_pic_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(current_week);
        dest.writeString(email);
        dest.writeInt(day);
        dest.writeString(last_period_date);
        dest.writeString(due_date);
        // user_id is a long, so it must be paired with readLong; readInt here would misalign every
        // field after it.
        dest.writeLong(user_id);
        dest.writeString(locale);
        dest.writeString(plan);
        dest.writeString(jwt_token);
        dest.writeString(gender);
        dest.writeString(profile_pic_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CurrentWeekResponse> CREATOR = new Creator<CurrentWeekResponse>() {
        @Override
        public CurrentWeekResponse createFromParcel(Parcel in) {
            return new CurrentWeekResponse(in);
        }

        @Override
        public CurrentWeekResponse[] newArray(int size) {
            return new CurrentWeekResponse[size];
        }
    };
}
