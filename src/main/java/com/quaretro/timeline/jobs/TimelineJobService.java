/*
 * Runs when a reminder job from DateUtils fires and turns its extras into a notification.
 * onStartJob reads the bundle and builds an intent to ViewTimelineActivity that carries the key
 * and type. It wraps that intent in a PendingIntent and posts an expanded-text notification on
 * channel "quaretro_default", creating the channel first on Android O and later. All work is done
 * before onStartJob returns, so neither callback asks for more time or a retry.
 */
package com.quaretro.timeline.jobs;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import quaretro.com.quaretro.R;

import com.quaretro.timeline.ViewTimelineActivity;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class TimelineJobService extends JobService {

    /*
     * Receives Job Dispatch Calls from Google Play Service
     * */
    @Override
    public boolean onStartJob(JobParameters job) {

        Bundle arguments = job.getExtras();
        // A job without extras posts no notification.
        if (arguments != null) {

            String title = arguments.getString("title");
            String value = arguments.getString("time");
            String text = arguments.getString("text");
            String key = arguments.getString("key");
            Boolean type = arguments.getBoolean("type");

            Uri defaultSoundUri = Uri.parse("android.resource://com.pritedex/raw/receive_notif");

            Intent intent = new Intent(this, ViewTimelineActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fragment", "timeline");
            intent.putExtra("key", key);
            intent.putExtra("type", type);
            // The request code comes from the low 28 bits of the current millis, so it is never
            // negative. Each notification gets its own PendingIntent, and FLAG_UPDATE_CURRENT
            // can't overwrite an earlier one's key and type.
            int requestID = (int) System.currentTimeMillis() & 0xfffffff;
            PendingIntent pendingIntent = PendingIntent.getActivity(this, requestID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // setChannelId overrides the channel given to the builder, so the notification goes to
            // "quaretro_default", the channel created below.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, "cradle_default")
                            .setSmallIcon(R.drawable.attach_gallery)
                            .setContentTitle(title)
                            .setContentText(text)
                            .setSound(defaultSoundUri)
                            .setChannelId("quaretro_default")
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(text);
            notificationBuilder.setStyle(bigTextStyle);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setColor(getResources().getColor(R.color.appColor));
            }
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            //If on Oreo then notification required a notification channel.
            createChannelForOreo(notificationManager, "quaretro_default");

            // Uses the current millis as the notification id, so each reminder shows as a separate
            // notification.
            notificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());
        }
        // We don't need it anymore
        return false;
    }


    @Override
    public boolean onStopJob(JobParameters job) {
        // false asks the dispatcher not to reschedule a stopped job.
        return false;
    }

    /**
     * Runs on every job; re-creating an existing channel id doesn't reset the importance of a
     * channel that already exists.
     */
    private void createChannelForOreo(NotificationManager notificationManager, String channelId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Doctor";
            String description = "Notifications from connected care doctor";

            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);

            notificationManager.createNotificationChannel(channel);
        }
    }
}
