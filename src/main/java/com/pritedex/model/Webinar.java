/*
 * Holds one webinar's Firestore-backed data and has its own hand-written Parcelable format
 * alongside the @Parcel annotation used by the Webinar$$Parcelable wrapper. The protected
 * constructor reads back exactly what writeToParcel writes, in the same order, using flag bytes
 * for the two participant lists and -1 millis for null dates. Equality and hashing rest on key
 * alone, so two objects with the same key count as one in sets and maps.
 */
package com.pritedex.model;

import android.os.Parcelable;

import com.google.firebase.firestore.ServerTimestamp;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class Webinar implements Parcelable {
    public boolean show;
    public boolean is_live;
    public boolean end_webinar;
    public int hospital_hub_id;
    public ArrayList<Long> pb_participants;
    public ArrayList<Long> cc_participants;
    public String topic_title;
    public String topic_instruction;
    public String topic_description;
    public String bottom_banner_message;
    public String image;
    @ServerTimestamp
    public Date scheduled_at;
    @ServerTimestamp
    public Date end_at;
    @ServerTimestamp
    public Date created_at;
    public String key;

    /**
     * The no-argument constructor lets Firestore and the Parceler wrapper create empty instances
     * and then set the public fields directly.
     */
    public Webinar(){
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Webinar webinar = (Webinar) o;
        // Other fields are ignored, so edited copies of one webinar stay equal.
        return key.equals(webinar.key);
    }

    @Override
    public int hashCode() {
        // Uses the same key as equals, so equal objects share a hash code.
        return key.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Webinar> CREATOR = new Creator<Webinar>() {
        @Override
        public Webinar createFromParcel(android.os.Parcel in) {
            // Delegates to the protected constructor, which must stay in step with writeToParcel.
            return new Webinar(in);
        }

        @Override
        public Webinar[] newArray(int size) {
            return new Webinar[size];
        }
    };

    protected Webinar(android.os.Parcel in) {
        // A flag byte of 1 means a list follows and 0 means null; readList fills the new list
        // using the Long class loader.
        if (in.readByte() == 0x01) {
            cc_participants = new ArrayList<Long>();
            in.readList(cc_participants, Long.class.getClassLoader());
        } else {
            cc_participants = null;
        }
        // -1 was written for a null date; any other value is epoch millis.
        long tmpCreated_at = in.readLong();
        created_at = tmpCreated_at != -1 ? new Date(tmpCreated_at) : null;
        hospital_hub_id = in.readInt();
        image = in.readString();
        is_live = in.readByte() != 0x00;
        end_webinar = in.readByte() != 0x00;
        key = in.readString();
        if (in.readByte() == 0x01) {
            pb_participants = new ArrayList<Long>();
            in.readList(pb_participants, Long.class.getClassLoader());
        } else {
            pb_participants = null;
        }
        long tmpScheduled_at = in.readLong();
        scheduled_at = tmpScheduled_at != -1 ? new Date(tmpScheduled_at) : null;
        long tmpEndAt = in.readLong();
        end_at = tmpEndAt != -1 ? new Date(tmpEndAt) : null;
        show = (in.readByte() != 0x00);
        topic_description = in.readString();
        topic_title = in.readString();
        topic_instruction = in.readString();
        bottom_banner_message = in.readString();
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        if (cc_participants == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // writeList stores each Long with a type tag, which readList in the constructor
            // decodes.
            dest.writeList(cc_participants);
        }
        // getTime gives epoch millis; for example, a date 1000 ms after the epoch is written as
        // 1000L.
        dest.writeLong(created_at != null ? created_at.getTime() : -1L);
        dest.writeInt(hospital_hub_id);
        dest.writeString(image);
        dest.writeByte((byte) (is_live ? 0x01 : 0x00));
        dest.writeByte((byte) (end_webinar ? 0x01 : 0x00));
        dest.writeString(key);
        if (pb_participants == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(pb_participants);
        }
        dest.writeLong(scheduled_at != null ? scheduled_at.getTime() : -1L);
        dest.writeLong(end_at != null ? end_at.getTime() : -1L);
        dest.writeByte((byte) (show ? 0x01 : 0x00));
        dest.writeString(topic_description);
        dest.writeString(topic_title);
        dest.writeString(topic_instruction);
        dest.writeString(bottom_banner_message);
    }
}
