package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's interstitial ad. It serves no ad: isLoaded() stays false unless a
 * test's own call to markLoaded() says an ad has loaded; show() then shows it, and it closes at
 * once and calls the listener's onAdClosed().
 */
public class InterstitialAd {

    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Loads an ad for the request: none is served. */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad, which closes as soon as the caller has returned, as after a tap on close. */
    public void show() {
        if (loaded) {
            loaded = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdClosed();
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
