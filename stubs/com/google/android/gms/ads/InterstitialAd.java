/*
 * Stand-in for an interstitial ad: nothing is fetched. A load reports to the listener on the main
 * thread, and showing shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit. */
    public void a(String adUnitId) {
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    /** Loads: reports a loaded ad to the listener. */
    public void a(AdRequest request) {
        // Every load here reports success, while the real ad can fail to load.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a();
                }
            }
        });
    }

    /** Shows the ad: there is none to show. */
    public void a() {
    }
}
