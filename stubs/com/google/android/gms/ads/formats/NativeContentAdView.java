package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

/** Stand-in for Google Mobile Ads: the view that shows a Content ad. */
public class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context) {
        super(context);
    }

    public void setLogoView(View view) {
    }
}
