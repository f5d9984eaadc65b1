package com.google.android.gms.ads.formats;

import java.util.Collections;
import java.util.List;

/** Stand-in for Google Mobile Ads: a content native ad. */
public class NativeContentAd extends NativeAd {
    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;
    private final CharSequence advertiser;
    private final NativeAd.Image logo;
    private final List<NativeAd.Image> images;

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction, CharSequence advertiser,
                           String logoUrl, String imageUrl) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        this.logo = image(logoUrl);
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

    public CharSequence getAdvertiser() {
        return advertiser;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    public NativeAd.Image getLogo() {
        return logo;
    }
}
