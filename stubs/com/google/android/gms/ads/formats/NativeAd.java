/*
 * Holds plain values and one URL-only image per ad.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.Collections;
import java.util.List;

/** Stand-in for Google Mobile Ads: a native ad. */
public abstract class NativeAd {
    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;
    private final List<Image> images;

    NativeAd(CharSequence headline, CharSequence body, CharSequence callToAction, String imageUrl) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.images = Collections.singletonList(image(imageUrl));
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public List<Image> getImages() {
        return images;
    }

    /** Nothing is held here, so there is nothing to release. */
    public void destroy() {
    }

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
                // Always null, even where the SDK would load the image because URL-only assets
                // were not requested.
                return null;
            }
        };
    }
}
