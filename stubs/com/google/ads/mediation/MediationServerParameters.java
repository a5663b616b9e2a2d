/*
 * Stand-in for the AdMob SDK's mediation server parameters (not rebuilt).
 */
package com.google.ads.mediation;

public class MediationServerParameters {
}
