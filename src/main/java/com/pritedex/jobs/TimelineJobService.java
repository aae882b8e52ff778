/*
 * Background job that turns a scheduled calendar event into a reminder notification. onStartJob
 * reads the title and time from the job extras, then builds a big-text notification with a custom
 * sound and the app colour, and posts it. The work finishes synchronously, so neither callback
 * asks the dispatcher to keep the job running or to retry it.
 */
package com.pritedex.jobs;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.pritedex.R;
import com.pritedex.app.PritedexApplication;

public class TimelineJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters job) {
        // Show a reminder notification for the scheduled event
        Bundle b = job.getExtras();
        // Jobs without extras post nothing; a missing title or time still produces text, with the
        // word null in its place.
        if (b != null) {
            String content = "Your event " + b.getString("title") + " is about to start at " + b.getString("time");

            // The sound is addressed by package name and raw resource name, so it resolves only
            // while the package is com.pritedex.
            Uri alarmSound = Uri.parse("android.resource://com.pritedex/raw/jingle");

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.push_notif_status)
                            .setLargeIcon(BitmapFactory.decodeResource(PritedexApplication.getInstance().getApplicationContext().getResources(),
                                    R.drawable.push_icon))
                            .setContentTitle("Reminder from PriteDex Calendar")
                            .setContentText(content)
                            .setAutoCancel(true)
                            .setSound(alarmSound);
            // Big-text style lets the whole sentence show when the notification is expanded
            // instead of being cut to one line.
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(content);
            mBuilder.setStyle(bigTextStyle);
            // The accent colour is only set on Lollipop and newer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setColor(getResources().getColor(R.color.appColor));
            }

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The fixed id 0 makes each new reminder replace one still showing rather than
            // stacking beside it.
            mNotificationManager.notify(0, mBuilder.build());

        }

        // Returning false is correct because the notification was already posted synchronously
        // above.
        return false; // Answers the question: "Is there still work going on?"
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false; // Answers the question: "Should this job be retried?"
    }
}
