package com.pritedex.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.pritedex.app.PritedexApplication;

/**
 * Registers the repeating unread-notification alarm again after the device has booted,
 * unless it already exists.
 */
public class PritedexBootReceiver extends BroadcastReceiver {

    public PritedexBootReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The device has been restarted, register for the unread notification alarm
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

            // The existence check finds a PendingIntent only if it has this same target and
            // request code 0.
            Intent intentReceiver = new Intent(context, PritedexAlarmReceiver.class);

            // Check if the PendingIntent already exists
            boolean alarmExists = (PendingIntent.getBroadcast(context, 0, intentReceiver, PendingIntent.FLAG_NO_CREATE) != null);

            if (!alarmExists) {
                // This pending intent will be given to Alarm Manager to wake the device
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intentReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
                // Now, in the elapsed-realtime base that ELAPSED_REALTIME_WAKEUP expects, so the
                // first alarm fires at once.
                long startTime = SystemClock.elapsedRealtime();

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                //This is not to lose alarm when user restarts device
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTime, PritedexApplication.getInstance().getUnreadNotificationInterval(), pendingIntent);
            }
        }
    }

}
