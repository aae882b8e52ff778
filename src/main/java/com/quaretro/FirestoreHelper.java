package com.quaretro;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

/**
 * The kit's Firestore look-ups, on QuareTro.firebaseApp.
 */
public class FirestoreHelper {

    private static final FirestoreHelper ourInstance = new FirestoreHelper();

    public static FirestoreHelper getInstance() {
        return ourInstance;
    }

    private FirestoreHelper() {
    }

    /**
     * The patient documents whose user_id field is userId.
     */
    public Query getPatientInfo(long userId) {
        return FirebaseFirestore.getInstance(QuareTro.firebaseApp).collection("patients").whereEqualTo("user_id", userId);
    }

    /**
     * The user's own patient document, which holds their support chat_groups.
     */
    public DocumentReference getSupportChatLine(long userId) {
        return FirebaseFirestore.getInstance(QuareTro.firebaseApp).collection("patients").document(String.valueOf(userId));
    }
}
