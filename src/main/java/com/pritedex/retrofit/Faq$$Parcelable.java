/*
 * Wraps a Faq so it can travel in a Parcel, using an IdentityCollection so that a Faq instance met
 * twice in one write is stored once and comes back as one shared object. write emits an identity
 * key and then the six fields. read consumes the key and either returns the instance already
 * registered under it or builds a new Faq in the same field order.
 */
package com.pritedex.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Faq$$Parcelable implements Parcelable, ParcelWrapper<Faq> {

    private Faq faq;

    public Faq$$Parcelable(Faq faq) {
        this.faq = faq;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        write(faq, parcel, i, new IdentityCollection());
    }

    public static void write(Faq faq, Parcel parcel, int i, IdentityCollection identityCollection) {
        // A key other than -1 means this Faq was already written in this pass, so only its key is
        // written as a back-reference.
        int identity = identityCollection.getKey(faq);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        identity = identityCollection.put(faq);
        parcel.writeInt(identity);
        parcel.writeString(faq.image);
        parcel.writeString(faq.answer);
        parcel.writeString(faq.question);
        parcel.writeInt(faq.id);
        parcel.writeString(faq.category);
        parcel.writeString(faq.title);
    }

    @Override
    public Faq getParcel() {
        return faq;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Faq read(Parcel parcel, IdentityCollection identityCollection) {
        int key = parcel.readInt();
        // A reserved key marks an instance still being built; reaching it again means a cycle that
        // cannot be resolved.
        if (identityCollection.containsKey(key)) {
            if (identityCollection.isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Faq) identityCollection.get(key);
        }

        // The new Faq is registered under a freshly reserved key before its fields are read. It is
        // then stored under the parcel's key so that later back-references find it.
        int key2 = identityCollection.reserve();
        Faq sut = new Faq();
        identityCollection.put(key2, sut);
        sut.image = parcel.readString();
        sut.answer = parcel.readString();
        sut.question = parcel.readString();
        sut.id = parcel.readInt();
        sut.category = parcel.readString();
        sut.title = parcel.readString();
        identityCollection.put(key, sut);
        return sut;
    }

    public static final Parcelable.Creator<Faq$$Parcelable> CREATOR = new Parcelable.Creator<Faq$$Parcelable>() {
        @Override
        public Faq$$Parcelable createFromParcel(Parcel parcel) {
            return new Faq$$Parcelable(Faq$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Faq$$Parcelable[] newArray(int size) {
            return new Faq$$Parcelable[size];
        }
    };
}
