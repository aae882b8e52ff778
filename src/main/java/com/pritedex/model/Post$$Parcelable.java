/*
 * Turns a Post into a Parcel and back. Each top-level write or read uses its own
 * IdentityCollection: an int key comes first, then, for an instance not yet seen, every field in a
 * fixed order. The two string lists are sent as a count followed by their elements, and a null
 * list is kept apart from an empty one. Any change to the fields must be made in write and read
 * together.
 */
package com.pritedex.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Carries a Post through a Parcel and maps shared references to one key per instance.
 */
public class Post$$Parcelable
    implements Parcelable, ParcelWrapper<com.pritedex.model.Post>
{

  private com.pritedex.model.Post post$$0;

  public Post$$Parcelable(com.pritedex.model.Post post$$2) {
    post$$0 = post$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A new IdentityCollection per call, so instance sharing is tracked only within this one
    // write.
    write(post$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * An instance already written in this pass is sent as its key only, so each object's fields are
   * written once.
   */
  public static void write(com.pritedex.model.Post post$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
    // -1 means this Post has not been written yet in this pass.
    int identity$$0 = identityMap$$0 .getKey(post$$1);
    if (identity$$0 != -1) {
      // The same Post met a second time in one pass is written as this key alone, with none of its
      // fields.
      parcel$$1 .writeInt(identity$$0);
    } else {
      // First time this instance is seen: register it, write its new key, then its fields.
      int identity$$1 = identityMap$$0 .put(post$$1);
      parcel$$1 .writeInt(identity$$1);
      // Field order must match read() exactly.
      parcel$$1 .writeString(post$$1 .id);
      parcel$$1 .writeString(post$$1 .description);
      // A null list is written as -1, and a list of n strings as n followed by the n strings: tags
      // ["a", "b"] give 2, "a", "b", while an empty list gives only 0.
      if (post$$1 .tags == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(post$$1 .tags.size());
        for (java.lang.String string$$0 : post$$1 .tags) {
          // Parcel.writeString takes null, so null elements are sent too and come back as null.
          parcel$$1 .writeString(string$$0);
        }
      }
      parcel$$1 .writeLong(post$$1 .user_id);
      parcel$$1 .writeString(post$$1 .user_name);
      parcel$$1 .writeInt(post$$1 .num_weeks_pregnant);
      parcel$$1 .writeLong(post$$1 .timestamp);
      parcel$$1 .writeString(post$$1 .user_image_url);
      parcel$$1 .writeString(post$$1 .category);
      parcel$$1 .writeString(post$$1 .image_url);
      // images uses the same count-then-elements form as tags.
      if (post$$1 .images == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(post$$1 .images.size());
        for (java.lang.String string$$2 : post$$1 .images) {
          parcel$$1 .writeString(string$$2);
        }
      }
      parcel$$1 .writeString(post$$1 .link);
      parcel$$1 .writeInt(post$$1 .condition_id);
      parcel$$1 .writeString(post$$1 .last_period_date);
      parcel$$1 .writeInt(post$$1 .age_month);
      parcel$$1 .writeString(post$$1 .date_of_birth);
      // days_to_fertile_window is an int and video_start further down is a long; read() has to use
      // the matching readInt or readLong for each.
      parcel$$1 .writeInt(post$$1 .days_to_fertile_window);
      parcel$$1 .writeLong(post$$1 .likes);
      parcel$$1 .writeLong(post$$1 .shares);
      parcel$$1 .writeString(post$$1 .video_url);
      parcel$$1 .writeLong(post$$1 .video_start);
      parcel$$1 .writeString(post$$1 .video_youtube_id);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.pritedex.model.Post getParcel() {
    return post$$0;
  }

  /**
   * Reads a key first; a known key returns the instance already rebuilt in this pass.
   */
  public static com.pritedex.model.Post read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    // Always a key, either of an instance rebuilt earlier in this pass or a new one whose fields
    // follow.
    int identity$$2 = parcel$$2 .readInt();
    if (identityMap$$1 .containsKey(identity$$2)) {
      // A reserved key belongs to a Post whose fields are still being read.
      if (identityMap$$1 .isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((com.pritedex.model.Post)identityMap$$1 .get(identity$$2));
    } else {
      // The empty Post is registered under a reserved key before its fields are read.
      int identity$$3 = identityMap$$1 .reserve();
      com.pritedex.model.Post post$$3 = new com.pritedex.model.Post();
      identityMap$$1 .put(identity$$3, post$$3);
      post$$3 .id = parcel$$2 .readString();
      post$$3 .description = parcel$$2 .readString();
      // Any negative count, not just -1, is read back as a null list.
      int int$$0 = parcel$$2 .readInt();
      java.util.ArrayList<java.lang.String> list$$0;
      // -1 marks a null list, restored as null rather than an empty list.
      if (int$$0 < 0) {
        list$$0 = null;
      } else {
        // A count of 0 gives an empty list rather than null, so null and empty stay distinct after
        // the round trip.
        list$$0 = new java.util.ArrayList<java.lang.String>(int$$0);
        // Reads exactly as many strings as the count says, so the count must be the one write()
        // sent for this same list.
        for (int int$$1 = 0; (int$$1 < int$$0); int$$1 ++) {
          list$$0.add(parcel$$2 .readString());
        }
      }
      post$$3 .tags = list$$0;
      post$$3 .user_id = parcel$$2 .readLong();
      post$$3 .user_name = parcel$$2 .readString();
      post$$3 .num_weeks_pregnant = parcel$$2 .readInt();
      post$$3 .timestamp = parcel$$2 .readLong();
      post$$3 .user_image_url = parcel$$2 .readString();
      post$$3 .category = parcel$$2 .readString();
      post$$3 .image_url = parcel$$2 .readString();
      // The images count, read by the same rule as tags.
      int int$$2 = parcel$$2 .readInt();
      java.util.ArrayList<java.lang.String> list$$2;
      // -1 marks a null list, restored as null rather than an empty list.
      if (int$$2 < 0) {
        list$$2 = null;
      } else {
        list$$2 = new java.util.ArrayList<java.lang.String>(int$$2);
        for (int int$$3 = 0; (int$$3 < int$$2); int$$3 ++) {
          list$$2.add(parcel$$2 .readString());
        }
      }
      post$$3 .images = list$$2;
      post$$3 .link = parcel$$2 .readString();
      post$$3 .condition_id = parcel$$2 .readInt();
      post$$3 .last_period_date = parcel$$2 .readString();
      post$$3 .age_month = parcel$$2 .readInt();
      post$$3 .date_of_birth = parcel$$2 .readString();
      post$$3 .days_to_fertile_window = parcel$$2 .readInt();
      post$$3 .likes = parcel$$2 .readLong();
      post$$3 .shares = parcel$$2 .readLong();
      post$$3 .video_url = parcel$$2 .readString();
      post$$3 .video_start = parcel$$2 .readLong();
      post$$3 .video_youtube_id = parcel$$2 .readString();
      // Registers the finished Post under the key from the parcel, so later references to that key
      // in this pass return this object.
      identityMap$$1 .put(identity$$2, post$$3);
      return post$$3;
    }
  }

  public static final Parcelable.Creator<Post$$Parcelable> CREATOR = new Parcelable.Creator<Post$$Parcelable>() {


    @Override
    public Post$$Parcelable createFromParcel(Parcel parcel$$3) {
      // A fresh collection, matching the fresh one in writeToParcel.
      return new Post$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public Post$$Parcelable[] newArray(int size) {
      return new Post$$Parcelable[size] ;
    }
  };

}
