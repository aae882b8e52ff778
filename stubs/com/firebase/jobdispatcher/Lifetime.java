// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): how long a job is kept.
package com.firebase.jobdispatcher;

public final class Lifetime {
    public static final int FOREVER = 2;

    private Lifetime() {
    }
}
