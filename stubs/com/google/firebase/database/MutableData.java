// Replacement for the Realtime Database's MutableData: the value that a transaction reads and sets.
package com.google.firebase.database;

import com.google.firebase.firestore.ClassMapper;

public class MutableData {

    private Object value;

    MutableData(Object value) {
        this.value = value;
    }

    /** A String, Long, Double, Boolean or HashMap; null when nothing is there. */
    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> type) {
        return ClassMapper.toObject(value, type);
    }

    public void setValue(Object value) {
        this.value = ClassMapper.toPlain(value, null);
    }
}
