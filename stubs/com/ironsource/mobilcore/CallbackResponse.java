/*
 * Stand-in for the MobileCore SDK's offer-wall callback (not rebuilt).
 */
package com.ironsource.mobilcore;

public interface CallbackResponse {
    enum TYPE {
        OFFERWALL_BACK
    }

    void onConfirmation(TYPE type);
}
