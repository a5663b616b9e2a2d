package com.google.ads.mediation;

import android.content.Context;

import com.google.ads.AdRequest;

public final class MediationAdRequest {
    private AdRequest request;
    private boolean shareLocation;
    private boolean isTesting;

    /**
     * When context is null isTesting is set true without consulting request.
     */
    public MediationAdRequest(AdRequest request, Context context, boolean shareLocation) {
        this.request = request;
        this.shareLocation = shareLocation;
        if (context == null) {
            isTesting = true;
        } else {
            isTesting = request.isTestDevice(context);
        }
    }
}
