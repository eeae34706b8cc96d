/* Stand-in for Picasso under the short names the app calls; the real Picasso loads the images. */
package com.c.a;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public final class t {
    private final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    public static t a(Context context) {
        return new t(Picasso.with(context));
    }

    /** Starts a request for the image at the URL. */
    public Request a(String url) {
        return new Request(picasso.load(url));
    }

    public static final class Request {
        private final RequestCreator creator;

        Request(RequestCreator creator) {
            this.creator = creator;
        }

        /** Resizes to the width and height. */
        public Request a(int width, int height) {
            creator.resize(width, height);
            return this;
        }

        /** Crops the image to fill the size. */
        public Request c() {
            creator.centerCrop();
            return this;
        }

        /** Never scales a smaller image up. */
        public Request a() {
            creator.onlyScaleDown();
            return this;
        }

        /** Shows the image without fading it in. */
        public Request b() {
            creator.noFade();
            return this;
        }

        /** Loads the image into the view, then tells the callback. */
        public void a(ImageView target, e callback) {
            creator.into(target, callback);
        }
    }
}
