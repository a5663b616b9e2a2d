/*
 * Process-wide relay of battery state. register installs one receiver for battery-changed
 * broadcasts; each broadcast updates the cached status, level and scale and is forwarded to the
 * current BatteryListener; unregister removes the receiver.
 */
package com.nordelor.xlocker.screen.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

final public class BatteryMonitor {

    public static interface BatteryListener {
        public void onBatteryChanged(int status, int level);
    }

    private static BatteryMonitor instance;

    private BatteryListener listener;
    private boolean registered = false;
    /**
     * Cached values stay -1 until the first broadcast arrives; missing extras in a broadcast are
     * stored as 0.
     */
    private int status = -1;
    private int level = -1;
    private int scale = -1;

    public static synchronized BatteryMonitor getInstance() {
        if (instance == null)
            instance = new BatteryMonitor();

        return instance;
    }

    public final void register(Context context) {
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // Battery-changed is a sticky broadcast, so the receiver is normally called right
            // after registering with the current state.
            context.registerReceiver(receiver, filter);
            registered = true;
        }
    }

    public final void unregister(Context context) {
        // The registered flag keeps a second unregister from throwing; the context passed should
        // be the one used to register.
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public final void setListener(BatteryListener listener) {
        this.listener = listener;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {

                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);

                BatteryMonitor.this.status = status;
                BatteryMonitor.this.level = level;
                BatteryMonitor.this.scale = scale;

                if (listener != null) {
                    // Level is relative to scale, which is cached but not passed on; level 45 with
                    // scale 100 means 45 percent.
                    listener.onBatteryChanged(status, level);
                }
            }
        }
    };
}
