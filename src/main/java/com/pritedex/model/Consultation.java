/*
 * Doctor consultation booking record marked for Parceler, which pairs it with the
 * Consultation$$Parcelable wrapper. Its status uses the four constants below and starts at
 * NOT_ASSIGNED.
 */
package com.pritedex.model;

import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class Consultation {
    public long user_id;
    public String user_name;
    public long duration;
    public long slot;
    public String query;
    public String id;
    public long doctor_id;
    public String doctor_name;
    public long timestamp;
    /**
     * The field initialiser runs before any constructor body, so the no-argument constructor
     * leaves status at NOT_ASSIGNED.
     */
    public int status = NOT_ASSIGNED;

    public static final int NOT_ASSIGNED = 0;
    public static final int ASSIGNED = 1;
    public static final int ONGOING = 2;
    public static final int COMPLETE = 3;


    public Consultation() {

    }

    /**
     * Full constructor; the timestamp is taken from the device clock at construction rather than
     * passed in.
     */
    public Consultation(String id, long user_id, String user_name, long doctor_id, String doctor_name, String query, long slot, long duration, int status) {
        this.id = id;
        this.user_id = user_id;
        this.user_name = user_name;
        this.doctor_id = doctor_id;
        this.doctor_name = doctor_name;
        this.query = query;
        this.slot = slot;
        this.timestamp = new Date().getTime();
        this.duration = duration;
        this.status = status;
    }
}
