/*
 * Stand-in for the AdMob SDK's ad size (not rebuilt); BANNER is the banner size.
 */
package com.google.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
}
