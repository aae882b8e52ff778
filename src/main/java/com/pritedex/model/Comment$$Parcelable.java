/*
 * Turns a Comment into a Parcel and back. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and call the static write and read, which exchange an int key and then, if
 * the key is new, the twelve fields in one fixed order. write and read are public and take the
 * collection as a parameter, so one pass can carry several objects under a single key space.
 */
package com.pritedex.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Carries a Comment through a Parcel and maps shared references to one key per instance.
 */
public class Comment$$Parcelable
    implements Parcelable, ParcelWrapper<com.pritedex.model.Comment>
{

  private com.pritedex.model.Comment comment$$0;

  public Comment$$Parcelable(com.pritedex.model.Comment comment$$2) {
    comment$$0 = comment$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A new IdentityCollection on every call, so keys are shared only within this one write.
    write(comment$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * An instance already written in this pass is sent as its key only, so each object's fields are
   * written once.
   */
  public static void write(com.pritedex.model.Comment comment$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
    // getKey gives -1 for an instance not yet seen in this pass.
    int identity$$0 = identityMap$$0 .getKey(comment$$1);
    if (identity$$0 != -1) {
      // Only the key goes out, with no fields; read() returns the instance it already rebuilt
      // under that key.
      parcel$$1 .writeInt(identity$$0);
    } else {
      // First time this instance is seen: register it, write its new key, then its fields.
      int identity$$1 = identityMap$$0 .put(comment$$1);
      parcel$$1 .writeInt(identity$$1);
      // Field order must match read() exactly.
      parcel$$1 .writeString(comment$$1 .comment_id);
      parcel$$1 .writeString(comment$$1 .text);
      // timestamp and user_id are written as longs, so read() must use readLong for them; reading
      // either as an int would shift every later field.
      parcel$$1 .writeLong(comment$$1 .timestamp);
      parcel$$1 .writeLong(comment$$1 .user_id);
      parcel$$1 .writeString(comment$$1 .user_name);
      parcel$$1 .writeInt(comment$$1 .num_weeks_pregnant);
      parcel$$1 .writeString(comment$$1 .user_image);
      parcel$$1 .writeString(comment$$1 .imageUrl);
      parcel$$1 .writeInt(comment$$1 .condition_id);
      parcel$$1 .writeInt(comment$$1 .age_month);
      parcel$$1 .writeLong(comment$$1 .likes);
      parcel$$1 .writeString(comment$$1 .link);
    }
  }

  @Override
  public int describeContents() {
    // No field holds a file descriptor, so there are no content flags to report.
    return 0;
  }

  @Override
  public com.pritedex.model.Comment getParcel() {
    return comment$$0;
  }

  /**
   * Reads a key first; a known key returns the instance already rebuilt in this pass.
   */
  public static com.pritedex.model.Comment read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    // The first int is always a key, whether or not fields follow it.
    int identity$$2 = parcel$$2 .readInt();
    if (identityMap$$1 .containsKey(identity$$2)) {
      // A key that is still reserved belongs to an instance whose fields are still being read, so
      // returning it would hand out a half-built object.
      if (identityMap$$1 .isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((com.pritedex.model.Comment)identityMap$$1 .get(identity$$2));
    } else {
      // The empty Comment is registered under a freshly reserved key before any field is read.
      int identity$$3 = identityMap$$1 .reserve();
      com.pritedex.model.Comment comment$$3 = new com.pritedex.model.Comment();
      identityMap$$1 .put(identity$$3, comment$$3);
      comment$$3 .comment_id = parcel$$2 .readString();
      comment$$3 .text = parcel$$2 .readString();
      comment$$3 .timestamp = parcel$$2 .readLong();
      comment$$3 .user_id = parcel$$2 .readLong();
      comment$$3 .user_name = parcel$$2 .readString();
      comment$$3 .num_weeks_pregnant = parcel$$2 .readInt();
      comment$$3 .user_image = parcel$$2 .readString();
      comment$$3 .imageUrl = parcel$$2 .readString();
      comment$$3 .condition_id = parcel$$2 .readInt();
      comment$$3 .age_month = parcel$$2 .readInt();
      comment$$3 .likes = parcel$$2 .readLong();
      comment$$3 .link = parcel$$2 .readString();
      // Registers the finished instance under the key that write() sent, so a later occurrence of
      // that key in this pass returns this same object.
      identityMap$$1 .put(identity$$2, comment$$3);
      return comment$$3;
    }
  }

  public static final Parcelable.Creator<Comment$$Parcelable> CREATOR = new Parcelable.Creator<Comment$$Parcelable>() {


    @Override
    public Comment$$Parcelable createFromParcel(Parcel parcel$$3) {
      // A fresh collection, which matches the fresh one that writeToParcel starts.
      return new Comment$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public Comment$$Parcelable[] newArray(int size) {
      return new Comment$$Parcelable[size] ;
    }
  };

}
