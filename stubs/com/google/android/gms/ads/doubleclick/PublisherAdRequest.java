package com.google.android.gms.ads.doubleclick;

/** Stand-in for Google Mobile Ads: a publisher ad request. */
public class PublisherAdRequest {

    public static class Builder {
        public Builder() {
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
