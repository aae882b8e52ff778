/*
 * Holds one appointment's ids, doctor and hospital details, coordinates, repeat id, date, time,
 * specialization and contact number, and copies them field by field through an Android Parcel.
 */
package com.pritedex.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

public class Appointment implements Parcelable{

        public int id;
        public int mother_id;
        public int doctor_id;
        public String doctor_name;
        public String hospital_name;
        public float lat;
        public float lon;
        public int repeat_id;
        public String date;
        public String time;
        public String specialization;
        public String contact_no;

        /**
         * The no-argument constructor leaves every field at its default, so callers fill the
         * public fields directly.
         */
        public Appointment(){

        }

    /**
     * Reads in exactly the order writeToParcel writes: three ints, two strings, two floats, an
     * int, then four strings; a new field must be added at the same place in both methods.
     */
    protected Appointment(Parcel in) {
        id = in.readInt();
        mother_id = in.readInt();
        doctor_id = in.readInt();
        doctor_name = in.readString();
        hospital_name = in.readString();
        lat = in.readFloat();
        lon = in.readFloat();
        repeat_id = in.readInt();
        date = in.readString();
        time = in.readString();
        specialization = in.readString();
        contact_no = in.readString();
    }

    /**
     * Parcel readers call this to rebuild an Appointment through the protected constructor.
     */
    public static final Creator<Appointment> CREATOR = new Creator<Appointment>() {
        @Override
        public Appointment createFromParcel(Parcel in) {
            return new Appointment(in);
        }

        @Override
        public Appointment[] newArray(int size) {
            return new Appointment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(mother_id);
        dest.writeInt(doctor_id);
        dest.writeString(doctor_name);
        dest.writeString(hospital_name);
        dest.writeFloat(lat);
        dest.writeFloat(lon);
        dest.writeInt(repeat_id);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(specialization);
        dest.writeString(contact_no);
    }
}
