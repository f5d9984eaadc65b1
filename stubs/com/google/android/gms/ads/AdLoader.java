/*
 * Builder ignores its context, ad unit id and options, and loadAd ignores its request; ads come
 * from Fill.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/** Stand-in for Google Mobile Ads' native loader: no fill unless {@link Fill} holds an ad. */
public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(PublisherAdRequest request) {
        load();
    }

    public void loadAd(AdRequest request) {
        load();
    }

    private void load() {
        final NativeAd next = Fill.sNative.poll();
        Fill.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (next instanceof NativeAppInstallAd && builder.appInstallListener != null) {
                    builder.appInstallListener.onAppInstallAdLoaded((NativeAppInstallAd) next);
                } else if (next instanceof NativeContentAd && builder.contentListener != null) {
                    builder.contentListener.onContentAdLoaded((NativeContentAd) next);
                } else if (builder.adListener != null) {
                    builder.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class Builder {
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * Options are dropped, so asking for image URLs changes nothing; images here never have a
         * drawable, whatever is asked.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
