/*
 * Callbacks reporting success or failure, with a reason, for login and patient creation.
 */
package com.quaretro.util;

public interface LoginUpdateListener {
    void onLoginSuccess();
    void onLoginFailure(String reason);
    void onPatientCreationSuccess();
    void onPatientCreationFailure(String reason);
}
