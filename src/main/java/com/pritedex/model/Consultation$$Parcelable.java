/*
 * Parcelable wrapper that lets a Consultation travel through Android parcels in the Parceler
 * library format. write and read exchange the fields in one fixed order, each prefixed by an
 * integer identity. An IdentityCollection shared across one pass lets a repeated instance be sent
 * as its identity alone and be rebuilt as the same object.
 */
package com.pritedex.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Consultation$$Parcelable
    implements Parcelable, ParcelWrapper<com.pritedex.model.Consultation>
{

  private com.pritedex.model.Consultation consultation$$0;

  public Consultation$$Parcelable(com.pritedex.model.Consultation consultation$$2) {
    consultation$$0 = consultation$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A fresh identity map for each top-level write means identities are shared only within this
    // one parcel operation.
    write(consultation$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.pritedex.model.Consultation consultation$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
    // getKey gives -1 for an unseen object; an object already seen is written as its identity
    // alone, with no fields.
    int identity$$0 = identityMap$$0 .getKey(consultation$$1);
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      // Registers the object before writing its fields, so any later reference to it within the
      // same pass reuses this identity.
      int identity$$1 = identityMap$$0 .put(consultation$$1);
      parcel$$1 .writeInt(identity$$1);
      // The field order here must match read exactly: duration, doctor_id, user_id, user_name,
      // query, id, slot, doctor_name, timestamp, status.
      parcel$$1 .writeLong(consultation$$1 .duration);
      parcel$$1 .writeLong(consultation$$1 .doctor_id);
      parcel$$1 .writeLong(consultation$$1 .user_id);
      parcel$$1 .writeString(consultation$$1 .user_name);
      parcel$$1 .writeString(consultation$$1 .query);
      parcel$$1 .writeString(consultation$$1 .id);
      parcel$$1 .writeLong(consultation$$1 .slot);
      parcel$$1 .writeString(consultation$$1 .doctor_name);
      parcel$$1 .writeLong(consultation$$1 .timestamp);
      parcel$$1 .writeInt(consultation$$1 .status);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.pritedex.model.Consultation getParcel() {
    return consultation$$0;
  }

  public static com.pritedex.model.Consultation read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$2 = parcel$$2 .readInt();
    // A known identity returns the instance that was already built instead of reading fields
    // again.
    if (identityMap$$1 .containsKey(identity$$2)) {
      // An identity that is still reserved rather than filled aborts reading with
      // ParcelerRuntimeException.
      if (identityMap$$1 .isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((com.pritedex.model.Consultation)identityMap$$1 .get(identity$$2));
    } else {
      // The new object is stored under a reserved slot before its fields are read, and at the end
      // it is also stored under the identity read from the parcel.
      int identity$$3 = identityMap$$1 .reserve();
      com.pritedex.model.Consultation consultation$$3 = new com.pritedex.model.Consultation();
      identityMap$$1 .put(identity$$3, consultation$$3);
      consultation$$3 .duration = parcel$$2 .readLong();
      consultation$$3 .doctor_id = parcel$$2 .readLong();
      consultation$$3 .user_id = parcel$$2 .readLong();
      consultation$$3 .user_name = parcel$$2 .readString();
      consultation$$3 .query = parcel$$2 .readString();
      consultation$$3 .id = parcel$$2 .readString();
      consultation$$3 .slot = parcel$$2 .readLong();
      consultation$$3 .doctor_name = parcel$$2 .readString();
      consultation$$3 .timestamp = parcel$$2 .readLong();
      consultation$$3 .status = parcel$$2 .readInt();
      identityMap$$1 .put(identity$$2, consultation$$3);
      return consultation$$3;
    }
  }

  public static final Parcelable.Creator<Consultation$$Parcelable> CREATOR = new Parcelable.Creator<Consultation$$Parcelable>() {


    @Override
    public Consultation$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new Consultation$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public Consultation$$Parcelable[] newArray(int size) {
      return new Consultation$$Parcelable[size] ;
    }
  };

}
