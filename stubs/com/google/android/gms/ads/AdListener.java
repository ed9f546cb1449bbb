package com.google.android.gms.ads;

/** Stand-in for the ad SDK's listener, for banners and interstitials. */
public abstract class AdListener {

    /** An ad was loaded. */
    public void onAdLoaded() {
    }

    /** The ad was closed. */
    public void onAdClosed() {
    }
}
