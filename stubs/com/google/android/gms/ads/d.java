package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's interstitial ad (its obfuscated name is d). It serves no ad: a() stays
 * false unless a test's own call to markLoaded() says an ad has loaded; b() then shows it, and it
 * closes at once and calls the listener's c().
 */
public class d {

    private boolean loaded;
    private a_2 listener;

    public d(Context context) {
    }

    /** Sets the ad unit. */
    public void a(String adUnitId) {
    }

    /** Loads an ad for the request: none is served. */
    public void a(b_2 request) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad, which closes as soon as the caller has returned, as after a tap on close. */
    public void b() {
        if (loaded) {
            loaded = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.c();
                    }
                }
            });
        }
    }

    /** For tests only. */
    public void markLoaded() {
        loaded = true;
    }
}
