// Stand-in for Firebase Auth (com.google.firebase.auth), a sign-in service that can't be had here:
// one signed-in user per FirebaseApp, signed in with a custom token of the form "uid:<uid>".
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final String TOKEN_PREFIX = "uid:";
    private static final Map<FirebaseApp, FirebaseAuth> instances = new IdentityHashMap<>();

    private FirebaseUser currentUser;
    /** SMS codes that PhoneAuthProvider issued, by verification id. */
    final Map<String, String> issuedCodes = new HashMap<>();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseAuth getInstance(FirebaseApp app) {
        return instances.computeIfAbsent(app, key -> new FirebaseAuth());
    }

    /** Signs in the user whose uid follows "uid:" in the token; any other token fails. */
    public Task<AuthResult> signInWithCustomToken(String token) {
        if (token == null || !token.startsWith(TOKEN_PREFIX) || token.length() == TOKEN_PREFIX.length()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_CUSTOM_TOKEN", "The custom token is not of the form uid:<uid>"));
        }
        currentUser = new FirebaseUser(this, token.substring(TOKEN_PREFIX.length()));
        return Tasks.forResult(currentUser.result());
    }

    public void signOut() {
        currentUser = null;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }
}
