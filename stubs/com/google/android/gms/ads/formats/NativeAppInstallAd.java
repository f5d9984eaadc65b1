package com.google.android.gms.ads.formats;

import java.util.Collections;
import java.util.List;

/** Stand-in for Google Mobile Ads: an app-install native ad. */
public class NativeAppInstallAd extends NativeAd {
    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;
    private final CharSequence store;
    private final NativeAd.Image icon;
    private final List<NativeAd.Image> images;

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction, CharSequence store,
                              String iconUrl, String imageUrl) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.store = store;
        this.icon = image(iconUrl);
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

    public CharSequence getStore() {
        return store;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }
}
