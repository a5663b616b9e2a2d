/*
 * Stand-in for the AdMob SDK's ad size (not rebuilt); a is the banner size.
 */
package com.google.ads;

public final class d {
    public static final d a = new d();
}
