// Replacement for Cloud Firestore's DocumentSnapshot: a copy of a document's data as it was read.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    /** Null when there is no such document. */
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    /** The field's value (a dotted path reaches into maps); whole numbers are Longs. */
    public Object get(String field) {
        return data == null ? null : Query.field(data, field);
    }

    public Map<String, Object> getData() {
        return data;
    }

    public <T> T toObject(Class<T> type) {
        return data == null ? null : ClassMapper.toObject(data, type);
    }
}
