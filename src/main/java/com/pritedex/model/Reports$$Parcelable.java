/*
 * Parcels a Reports object: an int key comes first, then the fields, but only the first time an
 * instance is seen in a pass. Every later time, only the key is written, and read() hands back the
 * object it has already rebuilt.
 */
package com.pritedex.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel form of Reports.
 */
public class Reports$$Parcelable
    implements Parcelable, ParcelWrapper<Reports> {

  private Reports reports$$0;

  public Reports$$Parcelable(Reports reports$$3) {
    reports$$0 = reports$$3;
  }

  @Override public void writeToParcel(Parcel parcel$$0, int flags) {
    // A new IdentityCollection per call, so keys are shared only within this one write.
    write(reports$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(Reports reports$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // -1 means the instance has not been seen in this pass.
    int identity$$0 = identityMap$$0.getKey(reports$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // put registers the instance and returns its new key, which is written before the fields so
      // that read() knows the fields follow.
      parcel$$1.writeInt(identityMap$$0.put(reports$$1));
      parcel$$1.writeString(reports$$1.imageUrl);
      // timestamp is a long, and read() takes it with readLong at the same point in the order.
      parcel$$1.writeLong(reports$$1.timestamp);
      parcel$$1.writeString(reports$$1.fileName);
      parcel$$1.writeString(reports$$1.fileUrl);
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public Reports getParcel() {
    return reports$$0;
  }

  public static final Parcelable.Creator<Reports$$Parcelable> CREATOR = new Parcelable.Creator<Reports$$Parcelable>() {
    @Override
    public Reports$$Parcelable createFromParcel(Parcel parcel$$2) {
      // A fresh collection, matching the fresh one in writeToParcel.
      return new Reports$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public Reports$$Parcelable[] newArray(int size) {
      return new Reports$$Parcelable[size];
    }
  };

  /**
   * Must mirror write: identity id, then imageUrl, timestamp, fileName and fileUrl.
   */
  public static Reports read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$3.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      // A reserved key belongs to an instance that is still being read, which would be returned
      // half-built.
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Reports) identityMap$$1.get(identity$$1);
    }

    // The empty instance is registered under a reserved key before any field is read.
    int identity$$2 = identityMap$$1.reserve();
    Reports reports$$2 = new Reports();
    identityMap$$1.put(identity$$2, reports$$2);
    reports$$2.imageUrl = parcel$$3.readString();
    reports$$2.timestamp = parcel$$3.readLong();
    reports$$2.fileName = parcel$$3.readString();
    reports$$2.fileUrl = parcel$$3.readString();
    // Registers the finished object under the key that write() sent, so a repeat of that key in
    // this pass returns the same instance.
    identityMap$$1.put(identity$$1, reports$$2);
    return reports$$2;
  }

}
