// Stand-in for Firebase Auth (com.google.firebase.auth): an Auth error with its code.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {
    public FirebaseAuthException(String code, String message) {
        super(code + ": " + message);
    }
}
