package com.pritedex.model;

/**
 * A file or image shared in a consultation chat, stored under its messages' pdf/ or images/ node.
 */
public class FileMetaData {
    public String url;
    public long timestamp;
    public String name;

    public FileMetaData() {
    }

    public FileMetaData(String url, long timestamp) {
        this.url = url;
        this.timestamp = timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }
}
