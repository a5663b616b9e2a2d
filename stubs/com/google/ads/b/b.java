/*
 * Stand-in for the AdMob SDK's mediation adapter contract (not rebuilt), which d extends.
 */
package com.google.ads.b;

public interface b<ADDITIONAL_PARAMETERS extends f, SERVER_PARAMETERS extends e> {
}
