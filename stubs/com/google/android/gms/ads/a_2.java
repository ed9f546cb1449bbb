package com.google.android.gms.ads;

/** Stand-in for the ad SDK's interstitial listener (obfuscated name a_2). */
public abstract class a_2 {

    /** The ad was closed. */
    public void c() {
    }
}
