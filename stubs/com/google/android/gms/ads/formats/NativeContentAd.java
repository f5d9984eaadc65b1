/*
 * Built from plain values by a public constructor; the SDK's class is abstract.
 */
package com.google.android.gms.ads.formats;

/** Stand-in for Google Mobile Ads: a content native ad. */
public class NativeContentAd extends NativeAd {
    private final CharSequence advertiser;
    private final NativeAd.Image logo;

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction, CharSequence advertiser,
            String logoUrl, String imageUrl) {
        super(headline, body, callToAction, imageUrl);
        this.advertiser = advertiser;
        this.logo = image(logoUrl);
    }

    public CharSequence getAdvertiser() {
        return advertiser;
    }

    public NativeAd.Image getLogo() {
        return logo;
    }
}
