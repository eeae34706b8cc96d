/* Stand-in for Volley's Response listeners under the short names the app calls; the real Volley does the work. */
package com.a.a;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class m {

    /** Error listener; one that overrides nothing drops the error. */
    public abstract static class a implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }

    /** Listener of a successful response. */
    public interface b {
        void a(Object response);
    }
}
