/*
 * Holds a flat record of account, week and day, contact and doctor values in public fields, and
 * makes it Parcelable so it can be passed between Android components. writeToParcel flattens every
 * field in one fixed order, and CREATOR rebuilds an object through the Parcel constructor, which
 * reads the fields back in that same order. A Parcel carries no field names, so the two sequences
 * together define the format.
 */
package com.pritedex.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginResponse implements Parcelable
{
    public String invalid_user;
    public String token;
    public String user_logged_in;
    public String contact_no;
    public String name;
    public String email;
    public int week;
    public int day;
    public String last_period_date;
    public String share_token;
    public String due_date;
    public String baby_nickname;
    public String secondary_contact_name;
    public String secondary_contact_no;
    public String secondary_contact_email;
    public boolean weekly_unlock_notif;
    public long user_id;
    public String locale;
    public String plan;
    public String jwt_token;
    public String gender;
    public long doctor_id;
    public String doctor_name;
    public int doctor_accept_status;
    public String patient_chat_id;

    /**
     * Reads values strictly in the order writeToParcel wrote them. A Parcel is positional, so
     * adding, removing or reordering a field here without the same change in writeToParcel shifts
     * every later read onto the wrong data.
     */
    protected LoginResponse(Parcel in) {
        invalid_user = in.readString();
        token = in.readString();
        user_logged_in = in.readString();
        contact_no = in.readString();
        name = in.readString();
        email = in.readString();
        week = in.readInt();
        day = in.readInt();
        last_period_date = in.readString();
        share_token = in.readString();
        due_date = in.readString();
        baby_nickname = in.readString();
        secondary_contact_name = in.readString();
        secondary_contact_no = in.readString();
        secondary_contact_email = in.readString();
        // The primitive boolean was boxed by writeValue, so readValue returns a Boolean that is
        // unboxed here. writeValue never receives null for this field, so the cast and unboxing
        // always have a value.
        weekly_unlock_notif = (Boolean) in.readValue(Boolean.class.getClassLoader());
        user_id = in.readLong();
        locale = in.readString();
        plan = in.readString();
        jwt_token = in.readString();
        gender = in.readString();
        doctor_id = in.readLong();
        doctor_name = in.readString();
        doctor_accept_status = in.readInt();
        patient_chat_id = in.readString();
    }

    /**
     * Writes the fields in the exact sequence the Parcel constructor reads them; the flags
     * argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(invalid_user);
        dest.writeString(token);
        dest.writeString(user_logged_in);
        dest.writeString(contact_no);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeInt(week);
        dest.writeInt(day);
        dest.writeString(last_period_date);
        dest.writeString(share_token);
        dest.writeString(due_date);
        dest.writeString(baby_nickname);
        dest.writeString(secondary_contact_name);
        dest.writeString(secondary_contact_no);
        dest.writeString(secondary_contact_email);
        dest.writeValue(weekly_unlock_notif);
        dest.writeLong(user_id);
        dest.writeString(locale);
        dest.writeString(plan);
        dest.writeString(jwt_token);
        dest.writeString(gender);
        dest.writeLong(doctor_id);
        dest.writeString(doctor_name);
        dest.writeInt(doctor_accept_status);
        dest.writeString(patient_chat_id);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR field by name when unparceling. createFromParcel delegates
     * to the protected constructor, and newArray allocates a typed array whose slots start as
     * null.
     */
    public static final Creator<LoginResponse> CREATOR = new Creator<LoginResponse>() {
        @Override
        public LoginResponse createFromParcel(Parcel in) {
            return new LoginResponse(in);
        }

        @Override
        public LoginResponse[] newArray(int size) {
            return new LoginResponse[size];
        }
    };
}
