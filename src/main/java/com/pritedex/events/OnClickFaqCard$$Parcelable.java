/*
 * Lets an OnClickFaqCard travel in an Android Parcel by writing and reading its fields directly.
 * Each object is written with an int identity from an IdentityCollection. The first time an object
 * is seen, its identity is followed by its Faq list and then its category. A repeat of the same
 * object is written as its identity alone. read consumes the same sequence, so the two must stay
 * in step. Faq elements go through Faq$$Parcelable with the shared identity map, so shared
 * references are kept across the whole object graph.
 */
package com.pritedex.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritedex.retrofit.Faq;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OnClickFaqCard$$Parcelable
    implements Parcelable, ParcelWrapper<com.pritedex.events.OnClickFaqCard>
{

    private com.pritedex.events.OnClickFaqCard onClickFaqCard$$0;
    /**
     * Each unparcel starts with a fresh IdentityCollection, so identities only match within one
     * parcel.
     */
    public final static Creator<OnClickFaqCard$$Parcelable> CREATOR = new Creator<OnClickFaqCard$$Parcelable>() {


        public OnClickFaqCard$$Parcelable createFromParcel(Parcel parcel) {
            return new OnClickFaqCard$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public OnClickFaqCard$$Parcelable[] newArray(int size) {
            return new OnClickFaqCard$$Parcelable[size] ;
        }

    }
    ;

    public OnClickFaqCard$$Parcelable(com.pritedex.events.OnClickFaqCard onClickFaqCard$$2) {
        onClickFaqCard$$0 = onClickFaqCard$$2;
    }

    public int describeContents() {
        return  0 ;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(onClickFaqCard$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(com.pritedex.events.OnClickFaqCard onClickFaqCard$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$1) {
        // getKey returns -1 for an object not yet in the map. Any other value means only that
        // number is written.
        int identity$$1 = identityMap$$1 .getKey(onClickFaqCard$$1);
        if (identity$$1 != (-1)) {
            parcel$$1 .writeInt(identity$$1);
        } else {
            identity$$1 = identityMap$$1 .put(onClickFaqCard$$1);
            parcel$$1 .writeInt(identity$$1);
            if (onClickFaqCard$$1 .faqs == null) {
                // A size of -1 marks a null list. read treats any negative size as null, so an
                // empty list (size 0) stays distinct from null.
                parcel$$1 .writeInt((int) -1);
            } else {
                parcel$$1 .writeInt(onClickFaqCard$$1 .faqs.size());
                for (Faq faq : onClickFaqCard$$1 .faqs) {
                    com.pritedex.retrofit.Faq$$Parcelable.write(faq, parcel$$1, flags, identityMap$$1);
                }
            }
            // category is written after the list, so read must take the list first and then the
            // string.
            parcel$$1 .writeString(onClickFaqCard$$1 .category);
        }
    }

    public com.pritedex.events.OnClickFaqCard getParcel() {
        return onClickFaqCard$$0;
    }

    public static com.pritedex.events.OnClickFaqCard read(Parcel parcel$$0, IdentityCollection identityMap$$0) {
        com.pritedex.events.OnClickFaqCard onClickFaqCard$$4;
        int identity$$0 = parcel$$0 .readInt();
        // A known identity means the object was already read, so the same instance is returned
        // instead of a copy.
        if (identityMap$$0 .containsKey(identity$$0)) {
            // A reserved identity belongs to an object still being built higher up the call chain.
            // Returning it would hand out a half-filled instance, so reading stops with an
            // exception.
            if (identityMap$$0 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            onClickFaqCard$$4 = (com.pritedex.events.OnClickFaqCard) identityMap$$0 .get(identity$$0);
        } else {
            // The instance is registered under a reservation before its fields are read. A nested
            // reference found during the Faq reads can then find it.
            int reservation$$0 = identityMap$$0 .reserve();
            onClickFaqCard$$4 = new com.pritedex.events.OnClickFaqCard();
            identityMap$$0 .put(reservation$$0, onClickFaqCard$$4);
            int int$$0 = parcel$$0 .readInt();
            ArrayList<Faq> arrayList$$0;
            if (int$$0 < 0) {
                arrayList$$0 = null;
            } else {
                arrayList$$0 = new ArrayList<com.pritedex.retrofit.Faq>(int$$0);
                for (int int$$1 = 0; int$$1<int$$0; int$$1++) {
                    com.pritedex.retrofit.Faq faq$$0 = com.pritedex.retrofit.Faq$$Parcelable.read(parcel$$0, identityMap$$0);
                    arrayList$$0 .add(faq$$0);
                }
            }
            onClickFaqCard$$4 .faqs = arrayList$$0;
            onClickFaqCard$$4 .category = parcel$$0 .readString();
            // The instance is also put under the identity read from the parcel. Later references
            // with that number resolve to it.
            identityMap$$0 .put(identity$$0, onClickFaqCard$$4);
        }
        return onClickFaqCard$$4;
    }

}
