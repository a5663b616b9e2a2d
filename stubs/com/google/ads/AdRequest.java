/*
 * Stand-in for the AdMob SDK's ad request (not rebuilt).
 */
package com.google.ads;

import android.content.Context;

public class AdRequest {
    /** Whether this is a test device: the stand-in serves no ads, so none is. */
    public boolean isTestDevice(Context context) {
        return false;
    }
}
