package com.pritedex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the repeating alarm registered by {@link PritedexBootReceiver}.
 * It currently does nothing when the alarm fires.
 */
public class PritedexAlarmReceiver extends BroadcastReceiver {

    /**
     * A public no-argument constructor lets the system create the receiver when a broadcast
     * arrives.
     */
    public PritedexAlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
