/*
 * Converts a NotificationState to and from an Android Parcel. Writing emits an identity number
 * first, then every field in a fixed order, but only for an instance not yet seen in this write.
 * Reading consumes exactly the same order. IdentityCollection maps numbers to instances, so an
 * object written twice comes back as one instance. Changing a field means changing write and read
 * at the same position, or every later value is read from the wrong bytes.
 */
package com.pritedex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.MapsUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NotificationState$$Parcelable
    implements Parcelable, ParcelWrapper<NotificationState> {

  /**
   * The wrapped instance: writeToParcel serializes it and getParcel hands it back.
   */
  private NotificationState notificationState$$0;

  public NotificationState$$Parcelable(NotificationState notificationState$$3) {
    notificationState$$0 = notificationState$$3;
  }

  @Override public void writeToParcel(Parcel parcel$$2, int flags) {
    // Each write starts a fresh identity map, so identity numbers only mean something within one
    // parcel.
    write(notificationState$$0, parcel$$2, flags, new IdentityCollection());
  }

  public static void write(NotificationState notificationState$$1, Parcel parcel$$3, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey returns -1 for an instance not yet written. An instance already written is emitted as
    // its number alone, with no fields.
    int identity$$0 = identityMap$$0.getKey(notificationState$$1);
    if (identity$$0 != -1) {
      parcel$$3.writeInt(identity$$0);
    } else {
      // put registers the instance and returns its new number, which is written ahead of the
      // fields.
      parcel$$3.writeInt(identityMap$$0.put(notificationState$$1));
      parcel$$3.writeString(notificationState$$1.action_url);
          
      // A null map is written as size -1, and read treats any negative size as null. This keeps
      // null apart from an empty map, which is written as size 0.
      if (notificationState$$1.received_status == null) {
        parcel$$3.writeInt(-1);
      } else  {
        parcel$$3.writeInt(notificationState$$1.received_status.size());
        for (Map.Entry<String, Long> entry$$0 : (notificationState$$1.received_status.entrySet())) {
          parcel$$3.writeString(entry$$0.getKey());
          // Each value is written as a marker, -1 for null or 1 followed by the long. For example,
          // {"a": 5, "b": null} becomes 2, "a", 1, 5, "b", -1.
          if (entry$$0.getValue() == null) {
            parcel$$3.writeInt(-1);
          } else {
            parcel$$3.writeInt(1);
            parcel$$3.writeLong(entry$$0.getValue());
          }
        }
      }
      parcel$$3.writeString(notificationState$$1.image_url);
      // Date is Serializable, so created_at is written through writeSerializable, which also copes
      // with null.
      parcel$$3.writeSerializable(notificationState$$1.created_at);
      parcel$$3.writeString(notificationState$$1.postId);
      parcel$$3.writeString(notificationState$$1.body);
      parcel$$3.writeString(notificationState$$1.title);
      // Primitive long fields cannot be null, so they are written without a marker.
      parcel$$3.writeLong(notificationState$$1.hospital_id);
      parcel$$3.writeString(notificationState$$1.sender_user_name);
      parcel$$3.writeString(notificationState$$1.chat_id);
      parcel$$3.writeLong(notificationState$$1.doctor_id);
      parcel$$3.writeLong(notificationState$$1.message_time);
      parcel$$3.writeLong(notificationState$$1.user_id);
      parcel$$3.writeString(notificationState$$1.commentId);
      parcel$$3.writeString(notificationState$$1.feed_type);
      parcel$$3.writeString(notificationState$$1.key);
      parcel$$3.writeLong(notificationState$$1.sender_user_id);
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public NotificationState getParcel() {
    return notificationState$$0;
  }

  public static final Parcelable.Creator<NotificationState$$Parcelable> CREATOR = new Parcelable.Creator<NotificationState$$Parcelable>() {
    @Override
    public NotificationState$$Parcelable createFromParcel(Parcel parcel$$4) {
      // Android calls this to rebuild the wrapper. It reads with a fresh identity map, matching
      // writeToParcel.
      return new NotificationState$$Parcelable(read(parcel$$4, new IdentityCollection()));
    }

    @Override
    public NotificationState$$Parcelable[] newArray(int size) {
      return new NotificationState$$Parcelable[size];
    }
  };

  public static NotificationState read(Parcel parcel$$5, IdentityCollection identityMap$$1) {
    HashMap<String, Long> map$$0;
    // The leading int is the identity. A number already mapped returns the instance built earlier
    // instead of reading fields again.
    int identity$$1 = parcel$$5.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      // A number that is still only reserved points at an object that is still being built. That
      // reference cannot be resolved, so reading stops with an exception.
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (NotificationState) identityMap$$1.get(identity$$1);
    }

    // The empty object is stored before any field is read, so nested reads that refer back to it
    // can find it.
    int identity$$2 = identityMap$$1.reserve();
    NotificationState notificationState$$2 = new NotificationState();
    identityMap$$1.put(identity$$2, notificationState$$2);
    notificationState$$2.action_url = parcel$$5.readString();
          
    int map$$0$$size = parcel$$5.readInt();
    if (map$$0$$size < 0) {
      map$$0 = null;
    } else  {
      // MapsUtil sizes the map for the expected entry count, so filling it does not force a
      // resize.
      map$$0 = new HashMap<String, Long>(MapsUtil.initialHashMapCapacity(map$$0$$size));
      for (int i = 0; i < map$$0$$size; i++) {
        // Java evaluates arguments left to right, so the key is read before its marker, matching
        // the write order. A negative marker yields null, and no long is read after it.
        map$$0.put(parcel$$5.readString(), (parcel$$5.readInt() < 0 ? null : parcel$$5.readLong()));
      }
    }

    notificationState$$2.received_status = map$$0;
    notificationState$$2.image_url = parcel$$5.readString();
    // Returns null when null was written.
    notificationState$$2.created_at = (java.util.Date)parcel$$5.readSerializable();
    notificationState$$2.postId = parcel$$5.readString();
    notificationState$$2.body = parcel$$5.readString();
    notificationState$$2.title = parcel$$5.readString();
    notificationState$$2.hospital_id = parcel$$5.readLong();
    notificationState$$2.sender_user_name = parcel$$5.readString();
    notificationState$$2.chat_id = parcel$$5.readString();
    notificationState$$2.doctor_id = parcel$$5.readLong();
    notificationState$$2.message_time = parcel$$5.readLong();
    notificationState$$2.user_id = parcel$$5.readLong();
    notificationState$$2.commentId = parcel$$5.readString();
    notificationState$$2.feed_type = parcel$$5.readString();
    notificationState$$2.key = parcel$$5.readString();
    notificationState$$2.sender_user_id = parcel$$5.readLong();
    // Also records the object under the number read from the parcel, which later back-references
    // in the same parcel use.
    identityMap$$1.put(identity$$1, notificationState$$2);
    return notificationState$$2;
  }

}
