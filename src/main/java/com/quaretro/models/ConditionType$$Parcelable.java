/*
 * Turns a ConditionType into a Parcel and back. It uses Parceler's IdentityCollection so that an
 * instance met more than once during one write is sent once and read back as one shared object.
 * CREATOR rebuilds the wrapper through read.
 */
package com.quaretro.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel form of ConditionType.
 */
public class ConditionType$$Parcelable
    implements Parcelable, ParcelWrapper<ConditionType> {

  private ConditionType conditionType$$0;

  public ConditionType$$Parcelable(ConditionType conditionType$$3) {
    conditionType$$0 = conditionType$$3;
  }

  @Override public void writeToParcel(Parcel parcel$$0, int flags) {
    write(conditionType$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * Writes an identity int, then condition_id and name, but the fields go only the first time this
   * instance is seen in the collection. For a list holding the same ConditionType twice, the first
   * entry writes its id, condition_id and name, and the second writes just the id.
   */
  public static void write(ConditionType conditionType$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0.getKey(conditionType$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityMap$$0.put(conditionType$$1));
      parcel$$1.writeInt(conditionType$$1.condition_id);
      parcel$$1.writeString(conditionType$$1.name);
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public ConditionType getParcel() {
    return conditionType$$0;
  }

  public static final Parcelable.Creator<ConditionType$$Parcelable> CREATOR = new Parcelable.Creator<ConditionType$$Parcelable>() {
    @Override
    public ConditionType$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new ConditionType$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public ConditionType$$Parcelable[] newArray(int size) {
      return new ConditionType$$Parcelable[size];
    }
  };

  /**
   * Must mirror write: identity id, then condition_id and name.
   */
  public static ConditionType read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$3.readInt();
    // An id already in the map means this object was built earlier in the same read. If that id is
    // still only reserved, the reference loops back on itself and cannot be resolved, so it
    // throws.
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (ConditionType) identityMap$$1.get(identity$$1);
    }

    // The new instance is stored under a reserved slot before its fields are read, then also under
    // the id from the parcel. Later references to that id then return this same object.
    int identity$$2 = identityMap$$1.reserve();
    ConditionType conditionType$$2 = new ConditionType();
    identityMap$$1.put(identity$$2, conditionType$$2);
    conditionType$$2.condition_id = parcel$$3.readInt();
    conditionType$$2.name = parcel$$3.readString();
    identityMap$$1.put(identity$$1, conditionType$$2);
    return conditionType$$2;
  }

}
