/*
 * Posts a notification with the count of unread current-week articles each time a broadcast
 * arrives, and posts nothing when that count is zero.
 */
package com.pritedex.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.pritedex.R;
import com.pritedex.db.DBHelper;

/**
 * Target of the repeating alarm registered by {@link PritedexBootReceiver}.
 * When the alarm fires it tells the member how many of this week's articles are still unread.
 */
public class PritedexAlarmReceiver extends BroadcastReceiver {

    public PritedexAlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int unread = DBHelper.countUnreadCurrentWeekArticles();
        if (unread == 0) return;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating the same id again on each alarm does not add a
        // second channel, and the builder below must use this id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel("unread_articles",
                    context.getString(R.string.unread_articles_channel), NotificationManager.IMPORTANCE_DEFAULT));

        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for the launch intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);
        // The fixed id 10002 makes each alarm replace the previous notification; getQuantityString
        // picks the plural form for unread and also inserts the number, so 3 gives the plural text
        // with 3 in it.
        manager.notify(10002, new NotificationCompat.Builder(context, "unread_articles")
                .setSmallIcon(R.drawable.push_notif_status)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getResources().getQuantityString(R.plurals.unread_articles, unread, unread))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }
}
