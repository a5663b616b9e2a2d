/*
 * Stand-in for the StartApp ad SDK (not rebuilt): it loads and shows no ads.
 */
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppAd {
    public static void init(Activity activity, String devId, String appId) {
    }

    public StartAppAd(Activity activity) {
    }

    public void showAd() {
    }

    public void loadAd() {
    }

    public void onResume() {
    }

    public void onBackPressed() {
    }
}
