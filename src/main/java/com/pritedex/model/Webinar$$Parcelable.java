/*
 * Moves a Webinar through an Android Parcel field by field, using a reference id so that the same
 * instance is written only once per pass. writeToParcel and the CREATOR each start a fresh
 * IdentityCollection and pass it to the static write and read methods, which share it with any
 * nested calls. read must take values in exactly the order write puts them: id, hub id,
 * instruction, cc list, image, end date, banner, pb list, show flag, created and scheduled dates,
 * end flag, title, description, live flag and key.
 */
package com.pritedex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel implementation for com.pritedex.model.Webinar
 */
public class Webinar$$Parcelable implements Parcelable, ParcelWrapper<Webinar> {

    /**
     * The wrapped instance, which getParcel returns unchanged and writeToParcel serializes.
     */
    private Webinar webinar;

    public Webinar$$Parcelable(Webinar webinar) {
        this.webinar = webinar;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection for each top-level write means ids start afresh for each
        // parcel, matching the fresh one that createFromParcel uses.
        write(webinar, parcel, flags, new IdentityCollection());
    }

    public static void write(Webinar webinar, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an instance not yet written in this pass and its earlier id
        // otherwise, so a repeat costs a single int.
        int identity = identityMap.getKey(webinar);
        if (identity != -1) {
            // Already written: only the reference id is stored
            parcel.writeInt(identity);
        } else {
            // put assigns the next id, and that id is written first so read can register the
            // rebuilt instance under it.
            parcel.writeInt(identityMap.put(webinar));
            parcel.writeInt(webinar.hospital_hub_id);
            parcel.writeString(webinar.topic_instruction);
            // A list is written as its size, or -1 for null, then each element as a marker int
            // followed by the long; for example [5, null] becomes 2, 1, 5L, -1.
            if (webinar.cc_participants == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(webinar.cc_participants.size());
                for (Long participant : webinar.cc_participants) {
                    if (participant == null) {
                        parcel.writeInt(-1);
                    } else {
                        parcel.writeInt(1);
                        parcel.writeLong(participant);
                    }
                }
            }
            parcel.writeString(webinar.image);
            // Dates go through Java serialization, so a null date reads back as null.
            parcel.writeSerializable(webinar.end_at);
            parcel.writeString(webinar.bottom_banner_message);
            if (webinar.pb_participants == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(webinar.pb_participants.size());
                for (Long participant : webinar.pb_participants) {
                    if (participant == null) {
                        parcel.writeInt(-1);
                    } else {
                        parcel.writeInt(1);
                        parcel.writeLong(participant);
                    }
                }
            }
            // Booleans travel as the ints 1 or 0, and read treats only 1 as true.
            parcel.writeInt(webinar.show ? 1 : 0);
            parcel.writeSerializable(webinar.created_at);
            parcel.writeSerializable(webinar.scheduled_at);
            parcel.writeInt(webinar.end_webinar ? 1 : 0);
            parcel.writeString(webinar.topic_title);
            parcel.writeString(webinar.topic_description);
            parcel.writeInt(webinar.is_live ? 1 : 0);
            parcel.writeString(webinar.key);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Webinar getParcel() {
        return webinar;
    }

    public static final Creator<Webinar$$Parcelable> CREATOR = new Creator<Webinar$$Parcelable>() {

        @Override
        public Webinar$$Parcelable createFromParcel(Parcel parcel) {
            // Each unparcel starts with an empty identity map, so ids from this stream never match
            // objects from another parcel.
            return new Webinar$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Webinar$$Parcelable[] newArray(int size) {
            return new Webinar$$Parcelable[size];
        }
    };

    public static Webinar read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known id means the instance was already handled in this pass; if its slot is still
        // reserved, the object is under construction and read refuses it.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was " + "detected whild building Parcelable and deseralization cannot continue.  " + "This error is most likely due to using @ParcelConstructor or " + "@ParcelFactory.");
            }
            return (Webinar)identityMap.get(identity);
        }
        // The slot is claimed and the empty instance is stored in it before any field is read.
        int reservation = identityMap.reserve();
        com.pritedex.model.Webinar webinar = new com.pritedex.model.Webinar();
        identityMap.put(reservation, webinar);
        webinar.hospital_hub_id = parcel.readInt();
        webinar.topic_instruction = parcel.readString();
        int ccSize = parcel.readInt();
        ArrayList<Long> ccParticipants;
        // A negative size marks a null list, and an element marker below 0 marks a null Long.
        if (ccSize < 0) {
            ccParticipants = null;
        } else {
            ccParticipants = new ArrayList<>(ccSize);
            for (int i = 0; i < ccSize; i++) {
                Long participant;
                if (parcel.readInt() < 0) {
                    participant = null;
                } else {
                    participant = parcel.readLong();
                }
                ccParticipants.add(participant);
            }
        }
        webinar.cc_participants = ccParticipants;
        webinar.image = parcel.readString();
        webinar.end_at = (Date)parcel.readSerializable();
        webinar.bottom_banner_message = parcel.readString();
        int pbSize = parcel.readInt();
        ArrayList<Long> pbParticipants;
        if (pbSize < 0) {
            pbParticipants = null;
        } else {
            pbParticipants = new ArrayList<>(pbSize);
            for (int i = 0; i < pbSize; i++) {
                Long participant;
                if (parcel.readInt() < 0) {
                    participant = null;
                } else {
                    participant = parcel.readLong();
                }
                pbParticipants.add(participant);
            }
        }
        webinar.pb_participants = pbParticipants;
        webinar.show = parcel.readInt()==1;
        webinar.created_at = (Date)parcel.readSerializable();
        webinar.scheduled_at = (Date)parcel.readSerializable();
        webinar.end_webinar = parcel.readInt()==1;
        webinar.topic_title = parcel.readString();
        webinar.topic_description = parcel.readString();
        webinar.is_live = parcel.readInt()==1;
        webinar.key = parcel.readString();
        // Records the finished instance under the id from the stream, so a later repeat of that id
        // returns this same object.
        identityMap.put(identity, webinar);
        return webinar;
    }

}
