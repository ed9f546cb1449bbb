package com.google.android.gms.ads;

/** Stand-in for the ad SDK's banner listener. */
public abstract class AdListener {

    /** An ad was loaded. */
    public void a() {
    }
}
