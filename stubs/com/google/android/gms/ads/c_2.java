/* Stand-in for an ad request under the short names the app calls: nothing is fetched. */
package com.google.android.gms.ads;

public class c_2 extends AdRequest {

    public static class a extends AdRequest.Builder {
        @Override
        public a a(String testDeviceId) {
            return this;
        }

        @Override
        public c_2 a() {
            return new c_2();
        }
    }
}
