/*
 * Read-only view of interstitial request settings built through Builder: parallel or serial
 * requests, best waiting time, expire time, native click strategy with its ad source, and a
 * Facebook app check flag. The options object holds the builder itself, not a copy, so setters
 * called on that builder after build still change what the getters return.
 */
package org.galvalor.stark.interstitial.comb;

public class InterstitialAdOptions {

    /**
     * Click strategy values 0 to 4; an unset strategy stays 0, which is CUSTOM_VIEW_CLICK_ALL.
     */
    public static final int CUSTOM_VIEW_CLICK_ALL = 0;
    public static final int CUSTOM_VIEW_CLICK_BANNER = 1;
    public static final int CUSTOM_VIEW_CLICK_TITLE_ICON_SUMMARY = 2;
    public static final int CUSTOM_VIEW_CLICK_BUTTON_ACTION = 3;
    public static final int CUSTOM_VIEW_CLICK_TITLE_ICON_SUMMARY_AND_BUTTON_ACTION = 4;

    private Builder mBuilder;

    InterstitialAdOptions(Builder builder) {
        mBuilder = builder;
    }

    /**
     * Defaults to true, parallel requests.
     */
    public boolean isParallelRequest() {
        return mBuilder.bParallelRequest;
    }

    /**
     * Defaults to 5000 ms.
     */
    public long getBestWaitingTime() {
        return mBuilder.mBestWaitingTime;
    }

    /**
     * Defaults to 3600000 ms, one hour.
     */
    public long getExpiredTime() {
        return mBuilder.mExpireTime;
    }

    public int getNativeAdClickStrategy() {
        return mBuilder.nativeAdClickStrategy;
    }

    /**
     * Null unless setNativeAdClickStrategy supplied a source.
     */
    public String getCustomClickAdSource() {
        return mBuilder.customClickAdSource;
    }

    public boolean isCheckFbApp() {
        return mBuilder.isCheckFbApp;
    }

    /**
     * The internal Builder class for constructing InterstitialAdOptions.
     */
    public static final class Builder {

        /**
         * 是否并行请求，false -> 串行请求
         */
        private boolean bParallelRequest = true;

        /**
         * 过期时间
         */
        private long mExpireTime = 3600000L;

        /**
         * 最大等待广告时间
         */
        private long mBestWaitingTime = 5000;

        /**
         * Unset values are 0, null and false; the first two are only ever set together.
         */
        private int nativeAdClickStrategy;
        private String customClickAdSource;
        private boolean isCheckFbApp;

        public Builder() {
        }

        public Builder setExpiredTime(long expiredTime) {
            mExpireTime = expiredTime;
            return this;
        }

        /**
         * Strategy and source are always replaced together, so a null source clears any earlier
         * one.
         */
        public Builder setNativeAdClickStrategy(int nativeAdClickStrategy, String customClickAdSource) {
            this.nativeAdClickStrategy = nativeAdClickStrategy;
            this.customClickAdSource = customClickAdSource;
            return this;
        }

        public Builder setBestWaitingTime(long waitingTime) {
            mBestWaitingTime = waitingTime;
            return this;
        }

        public Builder setParallelRequest(boolean isParallelRequest) {
            bParallelRequest = isParallelRequest;
            return this;
        }

        public Builder setCheckFbApp(boolean isCheckFbApp) {
            this.isCheckFbApp = isCheckFbApp;
            return this;
        }

        public InterstitialAdOptions build() {
            return new InterstitialAdOptions(this);
        }
    }
}
