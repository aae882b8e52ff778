/*
 * Chat group record that can be built from a database cursor row or passed between components as a
 * Parcelable. Parcel reading and writing use the same field order, with the booleans boxed through
 * writeValue and readValue. Loading from a cursor fills only a subset of the fields. Equality and
 * hashing rest only on group_id, so two groups with the same id count as one element in sets and
 * maps, whatever their other fields hold.
 */
package com.pritedex.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class ChatGroup implements Parcelable {
    public int group_id;
    public String group_key;
    public String group_name;
    public String description;
    public String profile_image_url;
    public int trimester;
    public int gender;
    public boolean auto_add;
    public int number_of_member;
    public boolean notification_status;
    public boolean isJoined;

    protected ChatGroup(Parcel in) {
        group_id = in.readInt();
        group_key = in.readString();
        group_name = in.readString();
        description = in.readString();
        profile_image_url = in.readString();
        trimester = in.readInt();
        gender = in.readInt();
        // readValue returns a boxed Boolean and the cast unboxes it, so the stream must hold a
        // Boolean at this position, which writeValue puts there.
        auto_add = (Boolean) in.readValue(Boolean.class.getClassLoader());
        number_of_member = in.readInt();
        notification_status = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isJoined = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public ChatGroup() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(group_id);
        dest.writeString(group_key);
        dest.writeString(group_name);
        dest.writeString(description);
        dest.writeString(profile_image_url);
        dest.writeInt(trimester);
        dest.writeInt(gender);
        dest.writeValue(auto_add);
        dest.writeInt(number_of_member);
        dest.writeValue(notification_status);
        dest.writeValue(isJoined);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatGroup> CREATOR = new Creator<ChatGroup>() {
        @Override
        public ChatGroup createFromParcel(Parcel in) {
            return new ChatGroup(in);
        }

        @Override
        public ChatGroup[] newArray(int size) {
            return new ChatGroup[size];
        }
    };

    /**
     * Expects the cursor to be positioned on a row already; getColumnIndexOrThrow throws
     * IllegalArgumentException if a named column is absent. group_key, number_of_member,
     * notification_status and isJoined keep their default values.
     */
    public static ChatGroup getFromCursor(Cursor c) {

        ChatGroup cg = new ChatGroup();
        cg.group_id = c.getInt(c.getColumnIndexOrThrow("group_id"));
        cg.group_name = c.getString(c.getColumnIndexOrThrow("group_name"));
        cg.description = c.getString(c.getColumnIndexOrThrow("description"));
        cg.profile_image_url = c.getString(c.getColumnIndexOrThrow("profile_image_url"));
        cg.trimester = c.getInt(c.getColumnIndexOrThrow("trimester"));
        cg.gender = c.getInt(c.getColumnIndexOrThrow("gender"));
        // The value is stored as an integer; any positive value counts as true, so 0 or a negative
        // value gives false.
        cg.auto_add = c.getInt(c.getColumnIndexOrThrow("auto_add")) > 0;

        return cg;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChatGroup chatGroup = (ChatGroup) o;
        return group_id == chatGroup.group_id;
    }

    @Override
    public int hashCode() {
        return group_id;
    }
}
