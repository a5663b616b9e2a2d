/*
 * Stand-in for the AdMob SDK's banner view (not rebuilt): an empty layout that loads and shows no ad.
 */
package com.google.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
    }

    /** Loads an ad for the request: the stand-in has none to load. */
    public void loadAd(AdRequest request) {
    }

    /** Destroys the banner. */
    public void destroy() {
    }
}
