// Stand-in for Firebase Auth (com.google.firebase.auth): a credential to link to a user.
package com.google.firebase.auth;

public abstract class AuthCredential {
}
