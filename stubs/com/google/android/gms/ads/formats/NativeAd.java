package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/** Stand-in for Google Mobile Ads: a native ad. */
public abstract class NativeAd {

    public abstract static class Image {
        public abstract Uri getUri();

        public abstract Drawable getDrawable();
    }

    /** An image known by its URL only. */
    public static Image image(final String url) {
        return new Image() {
            @Override
            public Uri getUri() {
                return Uri.parse(url);
            }

            @Override
            public Drawable getDrawable() {
                return null;
            }
        };
    }
}
