/*
 * Runs a sticky background service that swaps the system keyguard for the app's own lock screen.
 * onCreate registers one receiver for screen, phone-state and connectivity broadcasts, creates the
 * system keyguard lock, the lock window and the ad notifier, and then applies the
 * "key_enable_screen" preference. Screen-off broadcasts show the lock screen ahead of the next
 * wake. Screen-on broadcasts re-check the keyguard state and the ad notifier. A phone-state change
 * detaches the lock window so a call can be handled. showLockScreen either launches MainActivity
 * or attaches the inflated lock view, depending on the home-lock setting.
 */
package com.nordelor.xlocker.screen.base;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.view.View;

import com.norratec.lib.AdManager;
import com.norratec.lib.OnlineUpdateDetector;

public class ServiceKeyguard extends Service {
    /**
     * Static so that the static disable and reenable helpers can reach it; it stays null until
     * onCreate first runs.
     */
    private static KeyguardManager.KeyguardLock keyguardLock;
    LockView lockView;
    private TelephonyManager telephonyManager;
    private ScreenReceiver screenReceiver;
    private LockWindow lockController;
    private AdNotifier adNotifier;
    /**
     * Set in onCreate and cleared on the first SCREEN_ON after it, so clearCallbacks runs once per
     * service creation.
     */
    private boolean screenOnPending = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Acts only when one of the two extras is present; a restart with a null intent just
        // runs the ad notifier.
        if (!(intent == null || (!intent.hasExtra("start_lock") && !intent.hasExtra("start_preview")))) {
            // "start_preview" passes force=true, which shows the lock even when
            // "key_enable_screen" is false; "start_lock" alone still depends on that preference.
            showLockScreen(intent.hasExtra("start_preview"));
        }
        if (this.adNotifier != null) {
            this.adNotifier.notifyIfDue();
        }
        // START_STICKY lets the system restart the service with a null intent, which the check
        // above covers.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.screenOnPending = true;
        this.screenReceiver = new ScreenReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered at runtime rather than in the manifest, and paired with the unregister call
        // in onDestroy.
        registerReceiver(this.screenReceiver, intentFilter);
        this.telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        keyguardLock = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("LockScreen");
        this.lockController = new LockWindow(getApplicationContext());
        this.adNotifier = new AdNotifier(getApplicationContext());
        // Applies the preference once at creation, in addition to each later screen-on.
        updateKeyguardState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.screenReceiver);
    }

    private final class ScreenReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.action.SCREEN_ON".equals(action)) {
                if (ServiceKeyguard.this.screenOnPending) {
                    OnlineUpdateDetector.clearCallbacks();
                    ServiceKeyguard.this.screenOnPending = false;
                }
                ServiceKeyguard.this.updateKeyguardState();
                ServiceKeyguard.this.adNotifier.notifyIfDue();
                if (ServiceKeyguard.this.lockController.lockView != null) ServiceKeyguard.this.lockController.lockView.onScreenOn();
            } else if ("android.intent.action.PHONE_STATE".equals(action)) {
                if (LockSettings.isHomeLockEnabled(ServiceKeyguard.this.getApplicationContext())) {
                    ServiceKeyguard.this.lockController.detach();
                }
            } else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                ServiceKeyguard.this.adNotifier.notifyIfDue();
            } else {
                AdManager.loadRemoteConfig(ServiceKeyguard.this.getApplicationContext());
                ServiceKeyguard.this.showLockScreen(false);
                if (ServiceKeyguard.this.lockController.lockView != null) ServiceKeyguard.this.lockController.lockView.onScreenOff();
            }
        }
    }

    /**
     * Does nothing if the service has not been created yet, because keyguardLock is still null.
     */
    public static void disableKeyguard() {
        if (keyguardLock != null) {
            keyguardLock.disableKeyguard();
        }
    }

    public static void reenableKeyguard() {
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
    }

    private void updateKeyguardState() {
        KeyguardManager keyguardService = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (isScreenEnabled()) {
            // The keyguard is disabled only while it is actually showing; once disabled it no
            // longer shows, so it is reenabled whether or not it shows.
            if (keyguardService.inKeyguardRestrictedInputMode()) {
                disableKeyguard();
            }
        } else {
            reenableKeyguard();
        }
    }

    private void showLockScreen(boolean force) {
        // Only while no call is ringing or active
        if (this.telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE && (isScreenEnabled() || force)) {
            // With home lock off, MainActivity is opened instead of the overlay. The new-task flag
            // is required to start an activity from a service context.
            if (!LockSettings.isHomeLockEnabled(getApplicationContext())) {
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            }
            // Inflates a fresh layout when no lock view exists yet or the window is detached, and
            // hands the window to the view so it can detach itself.
            if (this.lockView == null || !this.lockController.attached) {
                View view = View.inflate(this, R.layout.settingsmain, null);
                this.lockController.setView(view);
                this.lockView = (LockView) view.findViewById(R.id.lockview);
                this.lockView.setLockWindow(this.lockController);
            }
            this.lockController.attach();
        }
    }

    private boolean isScreenEnabled() {
        // A missing key counts as enabled. MODE_MULTI_PROCESS makes the preferences re-read values
        // that another process may have written.
        return getSharedPreferences(getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS).getBoolean("key_enable_screen", true);
    }
}
