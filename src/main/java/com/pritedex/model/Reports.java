package com.pritedex.model;

import java.util.Objects;

import org.parceler.Parcel;

/**
 * One image or file shown in an image strip or a records list. An item with an imageUrl is an
 * image; one without it is a file named fileName at fileUrl. timestamp is in epoch milliseconds.
 * Equal when all fields are equal; handed to the records screen through Parcels.wrap.
 */
@Parcel
public class Reports {
    public String imageUrl;
    public long timestamp;
    public String fileName;
    public String fileUrl;

    /**
     * Needed so Firestore can build the object before setting its fields.
     */
    public Reports() {
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Reports)) {
            return false;
        }
        Reports other = (Reports) o;
        return timestamp == other.timestamp && Objects.equals(imageUrl, other.imageUrl)
                && Objects.equals(fileName, other.fileName) && Objects.equals(fileUrl, other.fileUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(imageUrl, timestamp, fileName, fileUrl);
    }
}
