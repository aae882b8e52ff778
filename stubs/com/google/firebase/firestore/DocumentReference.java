// Replacement for Cloud Firestore's DocumentReference: a document path in the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(firestore, this.path + "/" + path);
    }

    public Task<Void> set(Object data) {
        return firestore.write(path, data, false);
    }

    /** Only SetOptions.merge() exists here: the fields that data lacks stay. */
    public Task<Void> set(Object data, SetOptions options) {
        return firestore.write(path, data, true);
    }

    public Task<Void> update(Map<String, Object> data) {
        // Keys become top-level field names here, dots included; Cloud Firestore's update reads a
        // dotted key as a path into nested maps.
        return firestore.update(path, data);
    }

    public Task<DocumentSnapshot> get() {
        return Watchers.done(new DocumentSnapshot(firestore.read(path)));
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        Runnable remover = firestore.watchers.watch(() -> firestore.read(path),
                data -> listener.onEvent(new DocumentSnapshot(data), null));
        return remover::run;
    }
}
