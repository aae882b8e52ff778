/*
 * Converts a Symptoms object to and from an Android Parcel. Its own identity number comes first,
 * then the symptom list, then the category. Each Symptom goes through Symptom$$Parcelable with the
 * same identity map, so a Symptom appearing twice is written once and restored as one shared
 * instance. Read must follow write exactly; any change to one has to be mirrored in the other.
 */
package com.pritedex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Symptoms$$Parcelable
    implements Parcelable, ParcelWrapper<Symptoms> {

  private Symptoms symptoms$$0;

  public Symptoms$$Parcelable(Symptoms symptoms$$3) {
    symptoms$$0 = symptoms$$3;
  }

  @Override public void writeToParcel(Parcel parcel$$5, int flags) {
    write(symptoms$$0, parcel$$5, flags, new IdentityCollection());
  }

  public static void write(Symptoms symptoms$$1, Parcel parcel$$6, int flags$$0, IdentityCollection identityMap$$0) {
    // -1 means this instance has not been written yet in this parcel. A repeated instance is
    // written as its number alone.
    int identity$$0 = identityMap$$0.getKey(symptoms$$1);
    if (identity$$0 != -1) {
      parcel$$6.writeInt(identity$$0);
    } else {
      parcel$$6.writeInt(identityMap$$0.put(symptoms$$1));
      // A null list is written as size -1 and an empty list as 0, so reading can restore each
      // exactly.
      if (symptoms$$1.symptoms == null) {
        parcel$$6.writeInt(-1);
      } else  {
        parcel$$6.writeInt(symptoms$$1.symptoms.size());
        for (Symptom symptom : symptoms$$1.symptoms) {
          // Passing the same identity map lets repeated symptoms be written as references.
          Symptom$$Parcelable.write(symptom, parcel$$6, flags$$0, identityMap$$0);
        }
      }
      parcel$$6.writeString(symptoms$$1.category);
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public Symptoms getParcel() {
    return symptoms$$0;
  }

  public static final Parcelable.Creator<Symptoms$$Parcelable> CREATOR = new Parcelable.Creator<Symptoms$$Parcelable>() {
    @Override
    public Symptoms$$Parcelable createFromParcel(Parcel parcel$$7) {
      return new Symptoms$$Parcelable(read(parcel$$7, new IdentityCollection()));
    }

    @Override
    public Symptoms$$Parcelable[] newArray(int size) {
      return new Symptoms$$Parcelable[size];
    }
  };

  public static Symptoms read(Parcel parcel$$8, IdentityCollection identityMap$$1) {
    ArrayList<Symptom> list$$0;
    int identity$$1 = parcel$$8.readInt();
    // A known number returns the instance already built. A number that is only reserved means the
    // object is still under construction, and reading stops with an exception.
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Symptoms) identityMap$$1.get(identity$$1);
    }

    int identity$$2 = identityMap$$1.reserve();
    Symptoms symptoms$$2 = new Symptoms();
    // Stored before the list is read, so nested entries that point back to this object resolve to
    // it.
    identityMap$$1.put(identity$$2, symptoms$$2);
    int list$$0$$size = parcel$$8.readInt();
    if (list$$0$$size < 0) {
      list$$0 = null;
    } else  {
      list$$0 = new ArrayList<Symptom>(list$$0$$size);
      for (int i = 0; i < list$$0$$size; i++) {
        // Entries are read with the shared map, in the order they were written.
        list$$0.add(Symptom$$Parcelable.read(parcel$$8, identityMap$$1));
      }
    }

    symptoms$$2.symptoms = list$$0;
    symptoms$$2.category = parcel$$8.readString();
    // Also registers the object under the number read from the parcel, for later references in the
    // same parcel.
    identityMap$$1.put(identity$$1, symptoms$$2);
    return symptoms$$2;
  }

}
