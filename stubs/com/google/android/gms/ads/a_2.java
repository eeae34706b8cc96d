/* Stand-in for the ad listener under the short name the app calls. */
package com.google.android.gms.ads;

public abstract class a_2 extends AdListener {
}
