/*
 * Built from plain values by a public constructor; the SDK's class is abstract.
 */
package com.google.android.gms.ads.formats;

/** Stand-in for Google Mobile Ads: an app-install native ad. */
public class NativeAppInstallAd extends NativeAd {
    private final CharSequence store;
    private final NativeAd.Image icon;

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction, CharSequence store,
            String iconUrl, String imageUrl) {
        super(headline, body, callToAction, imageUrl);
        this.store = store;
        this.icon = image(iconUrl);
    }

    public CharSequence getStore() {
        return store;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }
}
