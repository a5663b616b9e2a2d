package com.google.ads.mediation;

public interface MediationInterstitialAdapter<ADDITIONAL_PARAMETERS extends NetworkExtras,
        SERVER_PARAMETERS extends MediationServerParameters> extends MediationAdapter<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS> {
    /**
     * Adds one no-argument method, showInterstitial, to the inherited MediationAdapter contract.
     */
    void showInterstitial();
}
