/* Stand-in for Picasso's Callback under the short name the app calls: a() is told when the image is in place. */
package com.c.a;

import com.squareup.picasso.Callback;

public interface e extends Callback {
    void a();

    @Override
    default void onSuccess() {
        a();
    }

    @Override
    default void onError() {
    }
}
