// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): the service a job runs in. The
// driver's alarm starts it with the job's tag and extras; onStartCommand passes them to onStartJob.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class JobService extends Service {
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";
    static final String EXTRA_EXTRAS = "com.firebase.jobdispatcher.EXTRAS";

    /** Returns whether work is still going on; if not, the service stops at once. */
    public abstract boolean onStartJob(JobParameters job);

    /** Not called here: a started job is never stopped early. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !onStartJob(new Job(getClass(), intent.getStringExtra(EXTRA_TAG),
                intent.getBundleExtra(EXTRA_EXTRAS), null))) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
