package com.pritedex.kit;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.pritedex.TestSupport;

import java.util.HashMap;
import java.util.Map;

/** Reads and seeds the member's Firestore documents the kit's screens use. */
final class KitStore {
    private KitStore() {
    }

    static DocumentReference patient(long userId) {
        return FirebaseFirestore.getInstance().collection("patients").document(String.valueOf(userId));
    }

    static DocumentSnapshot read(DocumentReference document) {
        Task<DocumentSnapshot> task = document.get();
        TestSupport.idleUntil(task::isComplete);
        return task.getResult();
    }

    static void write(DocumentReference document, Object... keysAndValues) {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        Task<Void> task = document.set(data);
        TestSupport.idleUntil(task::isComplete);
    }
}
