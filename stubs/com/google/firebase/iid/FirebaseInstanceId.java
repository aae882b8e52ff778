/*
 * Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid): the real class gets its
 * token from Google Play services, which a host without them (Robolectric here) doesn't have, so
 * this one replaces it in the build. Each FirebaseApp gets an instance id and a token made on this
 * install, kept in the app's preferences until deleteInstanceId; no message is ever sent to them.
 * getInstanceId delivers its result as the real one does, to listeners on the main thread.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private final SharedPreferences prefs;
    private final String key;

    private FirebaseInstanceId(FirebaseApp app) {
        prefs = app.getApplicationContext().getSharedPreferences("firebase_iid_stand_in", Context.MODE_PRIVATE);
        key = app.getName();
    }

    public static FirebaseInstanceId getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static FirebaseInstanceId getInstance(FirebaseApp app) {
        return new FirebaseInstanceId(app);
    }

    /** The token of this install, made on first use. */
    public synchronized String getToken() {
        String token = prefs.getString(key + ".token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key + ".id", UUID.randomUUID().toString().substring(0, 11))
                    .putString(key + ".token", token).apply();
        }
        return token;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String token = getToken();
        final String id = prefs.getString(key + ".id", null);
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }

    /** Forgets the id and the token; the next use makes new ones. */
    public synchronized void deleteInstanceId() throws IOException {
        prefs.edit().remove(key + ".id").remove(key + ".token").apply();
    }
}
