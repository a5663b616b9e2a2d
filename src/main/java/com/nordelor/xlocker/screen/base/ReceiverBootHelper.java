/*
 * Starts the keyguard service with the "start_lock" extra whenever this receiver gets a broadcast,
 * so the lock screen is shown if its conditions hold.
 */
package com.nordelor.xlocker.screen.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverBootHelper extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, ServiceKeyguard.class);
        serviceIntent.putExtra("start_lock", true);
        // New-task flag is an activity flag, so it has no effect on this service start.
        serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(serviceIntent);
    }
}
