// Replacement for Cloud Firestore's QuerySnapshot: the documents a query found, in its order.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class QuerySnapshot {

    private final List<DocumentSnapshot> documents = new ArrayList<>();

    QuerySnapshot(Collection<? extends Map<String, Object>> documents) {
        for (Map<String, Object> data : documents) {
            this.documents.add(new DocumentSnapshot(data));
        }
    }

    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }
}
