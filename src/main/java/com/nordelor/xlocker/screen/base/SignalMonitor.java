/*
 * Process-wide relay of phone signal strength: start registers one telephony listener, each
 * strength change goes to whichever SignalListener is currently set, and stop unregisters and
 * drops that listener. Because stop clears the listener, callers must set it again after
 * restarting.
 */
package com.nordelor.xlocker.screen.base;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

final public class SignalMonitor {

    public static interface SignalListener {
        void onSignalStrength(SignalStrength signal);
    }

    private static SignalMonitor instance;
    private SignalListener listener;
    private boolean listening = false;
    private TelephonyManager telephonyManager;

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls share one object.
     */
    public static synchronized SignalMonitor getInstance() {
        if (instance == null)
            instance = new SignalMonitor();

        return instance;
    }

    public final void start(Context context) {
        // Repeated start calls are ignored while listening, so the listener is never registered
        // twice.
        if (!listening) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            listening = true;
        }
    }

    public final void stop() {
        if (listening) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            this.listener = null;
            listening = false;
        }
    }

    public final void setListener(SignalListener listener) {
        this.listener = listener;
    }

    private PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // Changes that arrive with no listener set are dropped rather than queued.
            if (listener != null)
                listener.onSignalStrength(signalStrength);
        }
    };
}
