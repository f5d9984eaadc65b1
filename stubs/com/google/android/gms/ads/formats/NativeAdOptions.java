package com.google.android.gms.ads.formats;

/** Stand-in for Google Mobile Ads: native ad options. */
public class NativeAdOptions {

    public static class Builder {
        public Builder() {
        }

        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
