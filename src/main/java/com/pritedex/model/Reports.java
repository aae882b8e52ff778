package com.pritedex.model;

/**
 * One image or file shown in an image strip or a records list. An item with an imageUrl is an
 * image; one without it is a file named fileName at fileUrl. timestamp is in epoch milliseconds.
 */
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
}
