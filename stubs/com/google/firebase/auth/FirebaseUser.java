// Stand-in for Firebase Auth (com.google.firebase.auth): the signed-in user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    AuthResult result() {
        return () -> this;
    }

    /**
     * Succeeds only with a phone credential carrying the code issued for its verification id; a
     * code links once.
     */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        PhoneAuthCredential phone = (PhoneAuthCredential) credential;
        String issued = auth.issuedCodes.get(phone.verificationId);
        if (issued == null || !issued.equals(phone.smsCode)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_VERIFICATION_CODE", "The SMS verification code is invalid"));
        }
        auth.issuedCodes.remove(phone.verificationId);
        return Tasks.forResult(result());
    }
}
