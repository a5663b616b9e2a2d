/*
 * Stand-in for the AdMob SDK's mediation adapter contract (not rebuilt), which
 * MediationInterstitialAdapter extends.
 */
package com.google.ads.mediation;

public interface MediationAdapter<ADDITIONAL_PARAMETERS extends NetworkExtras, SERVER_PARAMETERS extends MediationServerParameters> {
}
