// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics is not served): a Kit for
// Fabric.with, and the user setters PritedexApplication calls. No crash reports go anywhere, so
// the setters have nothing to attach the user to.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public static void setUserEmail(String email) {
    }

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserName(String name) {
    }
}
