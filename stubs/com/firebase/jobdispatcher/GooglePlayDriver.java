// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): the driver, here backed by the
// platform's AlarmManager. When the job's window opens, the alarm starts the job's JobService with
// the job's tag and extras.
package com.firebase.jobdispatcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

public final class GooglePlayDriver implements Driver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * One alarm per tag (the tag is the intent's data), so scheduling a tag again replaces its
     * pending alarm. The window is in seconds from now.
     */
    void schedule(Job job) {
        Intent intent = new Intent(context, job.service)
                .setData(Uri.fromParts("job", job.tag, null))
                .putExtra(JobService.EXTRA_TAG, job.tag)
                .putExtra(JobService.EXTRA_EXTRAS, job.extras);
        PendingIntent operation = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + job.trigger.windowStart * 1000L,
                (job.trigger.windowEnd - job.trigger.windowStart) * 1000L, operation);
    }
}
