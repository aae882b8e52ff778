/*
 * Holds the outcome of a signup attempt, including existence and login flags, error text and user
 * details. It is Parcelable: every field is written and read in one shared fixed order.
 */
package com.pritedex.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

public class SignupResponse implements Parcelable {
    /**
     * Boxed Booleans may be null, for example when Gson finds no matching key. writeValue and
     * readValue carry that null through the Parcel.
     */
    public Boolean user_exists;
    public Boolean user_logged_in;
    public String token;
    public String username;
    public String error;
    public String reason;
    public String contact_no;
    public String email;
    public String name;
    public int week;
    public long user_id;
    public int day;
    public String last_period_date;
    public String share_token;
    public String jwt_token;
    public String gender;

    /**
     * Must mirror writeToParcel exactly. For example, week, user_id and day are read as int, long
     * and int, so swapping any two of them misaligns every value that follows.
     */
    protected SignupResponse(Parcel in) {
        user_exists = (Boolean) in.readValue(Boolean.class.getClassLoader());
        user_logged_in = (Boolean) in.readValue(Boolean.class.getClassLoader());
        token = in.readString();
        username = in.readString();
        error = in.readString();
        reason = in.readString();
        contact_no = in.readString();
        email = in.readString();
        name = in.readString();
        week = in.readInt();
        user_id = in.readLong();
        day = in.readInt();
        last_period_date = in.readString();
        share_token = in.readString();
        jwt_token = in.readString();
        gender = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(user_exists);
        dest.writeValue(user_logged_in);
        dest.writeString(token);
        dest.writeString(username);
        dest.writeString(error);
        dest.writeString(reason);
        dest.writeString(contact_no);
        dest.writeString(email);
        dest.writeString(name);
        dest.writeInt(week);
        dest.writeLong(user_id);
        dest.writeInt(day);
        dest.writeString(last_period_date);
        dest.writeString(share_token);
        dest.writeString(jwt_token);
        dest.writeString(gender);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static factory that Android requires for unparceling; it delegates to the protected
     * constructor and allocates typed arrays.
     */
    public static final Creator<SignupResponse> CREATOR = new Creator<SignupResponse>() {
        @Override
        public SignupResponse createFromParcel(Parcel in) {
            return new SignupResponse(in);
        }

        @Override
        public SignupResponse[] newArray(int size) {
            return new SignupResponse[size];
        }
    };
}
