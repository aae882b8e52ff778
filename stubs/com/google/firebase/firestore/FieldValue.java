// Replacement for Cloud Firestore's FieldValue: arrayUnion only, which the in-memory store applies
// to the stored list when the value is written.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public final class FieldValue {

    private final Object[] elements;

    private FieldValue(Object[] elements) {
        this.elements = elements;
    }

    /** Adds to the stored list the elements that it doesn't hold yet. */
    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue(elements);
    }

    /** The list that stored (the field's present value, or null) becomes. */
    ArrayList<Object> applyTo(Object stored) {
        ArrayList<Object> list = stored instanceof List ? new ArrayList<>((List<?>) stored) : new ArrayList<>();
        for (Object element : elements) {
            Object plain = ClassMapper.toPlain(element, null);
            if (!list.contains(plain)) {
                list.add(plain);
            }
        }
        return list;
    }
}
