/*
 * Sends a WebinarCard through a Parcel as an identity id followed by its nested Webinar. write and
 * read share an IdentityCollection, so a card seen twice in one pass is stored the second time as
 * its id alone, and read returns the earlier instance for that repeated id. The nested Webinar
 * goes through writeParcelable and readParcelable, so it uses Webinar's own writeToParcel and
 * CREATOR rather than Webinar$$Parcelable.
 */
package com.pritedex.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel implementation for com.pritedex.model.WebinarCard
 */
public class WebinarCard$$Parcelable implements Parcelable, ParcelWrapper<WebinarCard> {

    private WebinarCard webinarCard;

    public WebinarCard$$Parcelable(WebinarCard webinarCard) {
        this.webinarCard = webinarCard;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(webinarCard, parcel, flags, new IdentityCollection());
    }

    public static void write(WebinarCard webinarCard, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for a card not yet written in this pass.
        int identity = identityMap.getKey(webinarCard);
        if (identity != -1) {
            // Already written: only the reference id is stored
            parcel.writeInt(identity);
        } else {
            // The new id goes first so read can look it up before rebuilding the card.
            parcel.writeInt(identityMap.put(webinarCard));
            parcel.writeParcelable(webinarCard.webinar, flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public WebinarCard getParcel() {
        return webinarCard;
    }

    public static final Creator<WebinarCard$$Parcelable> CREATOR = new Creator<WebinarCard$$Parcelable>() {

        @Override
        public WebinarCard$$Parcelable createFromParcel(Parcel parcel) {
            return new WebinarCard$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public WebinarCard$$Parcelable[] newArray(int size) {
            return new WebinarCard$$Parcelable[size];
        }

    };

    public static WebinarCard read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A repeated id returns the card already built, unless its slot is still reserved, in
        // which case read throws.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was " + "detected whild building Parcelable and deseralization cannot continue.  " + "This error is most likely due to using @ParcelConstructor or " + "@ParcelFactory.");
            }
            return (WebinarCard)identityMap.get(identity);
        }
        // The slot is claimed and the empty card is stored in it before the nested webinar is
        // read.
        int reservation = identityMap.reserve();
        WebinarCard webinarCard = new WebinarCard();
        identityMap.put(reservation, webinarCard);
        // readParcelable needs a class loader to find the Webinar class named in the stream; a
        // webinar written as null reads back as null.
        webinarCard.webinar = (com.pritedex.model.Webinar)parcel.readParcelable(WebinarCard$$Parcelable.class.getClassLoader());
        // Registers the card under the stream id so later repeats resolve to this same object.
        identityMap.put(identity, webinarCard);
        return webinarCard;
    }

}
