/*
 * Moves a Symptom through an Android Parcel and back. write and read share one IdentityCollection
 * per parcel: an instance's first write puts its id and then its name, a repeat write of the same
 * instance puts the id alone, and read maps that id back to the object it already built.
 */
package com.pritedex.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel form of Symptom.
 */
public class Symptom$$Parcelable
    implements Parcelable, ParcelWrapper<Symptom> {

  private Symptom symptom$$0;

  public Symptom$$Parcelable(Symptom symptom$$3) {
    symptom$$0 = symptom$$3;
  }

  @Override public void writeToParcel(Parcel parcel$$0, int flags) {
    write(symptom$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(Symptom symptom$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey gives -1 for an instance not yet written in this parcel; otherwise only its id is
    // written, with no name after it.
    int identity$$0 = identityMap$$0.getKey(symptom$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityMap$$0.put(symptom$$1));
      parcel$$1.writeString(symptom$$1.name);
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public Symptom getParcel() {
    return symptom$$0;
  }

  public static final Parcelable.Creator<Symptom$$Parcelable> CREATOR = new Parcelable.Creator<Symptom$$Parcelable>() {
    @Override
    public Symptom$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new Symptom$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public Symptom$$Parcelable[] newArray(int size) {
      return new Symptom$$Parcelable[size];
    }
  };

  /**
   * Must mirror write: identity id, then name.
   */
  public static Symptom read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$3.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Symptom) identityMap$$1.get(identity$$1);
    }

    // The reserved id marks the object as under construction, so a parcel that refers back to it
    // before it is finished hits the loop check above.
    int identity$$2 = identityMap$$1.reserve();
    Symptom symptom$$2 = new Symptom();
    identityMap$$1.put(identity$$2, symptom$$2);
    symptom$$2.name = parcel$$3.readString();
    // Stored again under the id read from the parcel, so a later reference to that id returns this
    // same object.
    identityMap$$1.put(identity$$1, symptom$$2);
    return symptom$$2;
  }

}
