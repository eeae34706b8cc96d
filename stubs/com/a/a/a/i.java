/* Stand-in for Volley's StringRequest under the short name the app calls: a GET of the URL's text, by the real Volley. */
package com.a.a.a;

import com.a.a.m;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class i extends StringRequest {

    public i(String url, final m.b listener, m.a errorListener, byte unused) {
        super(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.a(response);
            }
        }, errorListener);
    }
}
