/* Stand-in for an interstitial ad under the short name the app calls. */
package com.google.android.gms.ads;

import android.content.Context;

public class h extends InterstitialAd {
    public h(Context context) {
        super(context);
    }
}
