/*
 * Stand-in for the MobileCore ad SDK (not rebuilt): it shows no offer wall, so a given callback is
 * told at once that the wall closed.
 */
package com.ironsource.mobilcore;

import android.app.Activity;

public final class MobileCore {
    public enum LOG_TYPE {
        PRODUCTION
    }

    public static void init(Activity activity, String devHash, LOG_TYPE logType) {
    }

    public static void showOfferWall(Activity activity, CallbackResponse callback) {
        if (callback != null) {
            callback.onConfirmation(CallbackResponse.TYPE.OFFERWALL_BACK);
        }
    }
}
