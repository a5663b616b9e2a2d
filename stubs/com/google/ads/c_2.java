/*
 * Stand-in for the AdMob SDK's ad request (not rebuilt).
 */
package com.google.ads;

import android.content.Context;

public class c_2 {
    /** Whether this is a test device: the stand-in serves no ads, so none is. */
    public boolean b(Context context) {
        return false;
    }
}
