/*
 * Stand-in for the AdMob SDK's mediation extras (not rebuilt).
 */
package com.google.ads.mediation;

public interface NetworkExtras {
}
