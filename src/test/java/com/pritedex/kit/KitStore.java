package com.pritedex.kit;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.pritedex.TestSupport;
import com.pritedex.util.Utils;

import java.util.HashMap;
import java.util.Map;

/** Reads and seeds the member's Firestore documents the kit's screens use. */
final class KitStore {
    private KitStore() {
    }

    /** Fresh stores and a new member signed in (last period 2026-09-01); returns their user id. */
    static long signIn() {
        TestSupport.reset();
        return TestSupport.signIn("2026-09-01").user_id;
    }

    /** Today's field name in the tracker documents. */
    static String today() {
        return String.valueOf(Utils.getDateTimeStamp());
    }

    static DocumentReference tracker(long userId, String name) {
        return patient(userId).collection("tracker").document(name);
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
