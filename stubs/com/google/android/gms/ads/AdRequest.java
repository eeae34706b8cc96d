/* Stand-in for an ad request: nothing is fetched. */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /** Names a test device; nothing is fetched, so it changes nothing. */
        public Builder a(String testDeviceId) {
            return this;
        }

        public AdRequest a() {
            return new AdRequest();
        }
    }
}
