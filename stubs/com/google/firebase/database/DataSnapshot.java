// Replacement for the Realtime Database's DataSnapshot: a copy of the value at a place in the tree.
package com.google.firebase.database;

import com.google.firebase.firestore.ClassMapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    /** A String, Long, Double, Boolean or HashMap; null when nothing is there. */
    public Object getValue() {
        return value;
    }

    /** The value as type: a model class gets its public fields filled. */
    public <T> T getValue(Class<T> type) {
        return ClassMapper.toObject(value, type);
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), ClassMapper.at(value, path, "/"));
    }

    /** The children in query order (by key when not ordered otherwise). */
    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            List<String> keys = new ArrayList<>(((Map<String, ?>) value).keySet());
            if (!(value instanceof LinkedHashMap)) {
                keys.sort(Query::compareKeys);
            }
            for (String key : keys) {
                children.add(child(key));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }
}
