/* Stand-in for a banner ad view under the short name the app calls: an empty frame. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class e_2 extends FrameLayout {
    public e_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Resumes. */
    public void a() {
    }

    /** Pauses. */
    public void b() {
    }

    /** Destroys. */
    public void c() {
    }
}
