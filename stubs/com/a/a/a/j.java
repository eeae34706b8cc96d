/* Stand-in for Volley's newRequestQueue under the short name the app calls; the real Volley does the work. */
package com.a.a.a;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public final class j {
    private final RequestQueue queue;

    private j(RequestQueue queue) {
        this.queue = queue;
    }

    /** A new, started request queue. */
    public static j a(Context context) {
        return new j(Volley.newRequestQueue(context));
    }

    public void a(Request<?> request) {
        queue.add(request);
    }
}
