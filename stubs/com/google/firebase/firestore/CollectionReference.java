// Replacement for Cloud Firestore's CollectionReference: a collection path in the in-memory store.
package com.google.firebase.firestore;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public DocumentReference document(String path) {
        return new DocumentReference(firestore, this.path + "/" + path);
    }
}
