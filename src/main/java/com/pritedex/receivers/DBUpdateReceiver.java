/*
 * Starts DBUpdateService whenever a broadcast reaches this receiver, whatever its action.
 */
package com.pritedex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pritedex.services.DBUpdateService;

public class DBUpdateReceiver extends BroadcastReceiver {
    public DBUpdateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, DBUpdateService.class);
        // Both branches call startService, so the API level does not change what happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }
}
