/*
 * Collects ad unit ids, per-source timeouts, a strategy list and options for interstitial loading.
 * Each for method records an id and timeout and appends a prefix-colon-id entry to a default
 * strategy list in call order. build uses that list only when no explicit strategy string was
 * given, and fills in default options if they were set to null. The built object reads straight
 * from the builder it holds, so later builder calls still change its values.
 */
package org.galvalor.stark.interstitial.comb;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdParameters {

    private static final boolean DEBUG = false;
    private static final String TAG = "InterstitialAdParameters";

    private Builder mBuilder;

    private InterstitialAdParameters(Builder builder) {

        mBuilder = builder;
    }

    public InterstitialAdOptions getInterstitialAdOptions() {
        return mBuilder.mInterstitialAdOptions;
    }

    public String[] getAdStrategy() {
        return mBuilder.mAdStrategy;
    }

    public String getFacebookNativeAdId() {
        return mBuilder.mFacebookNativeId;
    }

    public String getAdmobNativeAdId() {
        return mBuilder.mAdmobNativeId;
    }

    public String getFacebookInterstitialAdId() {
        return mBuilder.mFacebookInterstitialId;
    }

    public String getAdmobInterstitialAdId() {
        return mBuilder.mAdmobInterstitialId;
    }

    public long getFacebookNativeTimeout() {
        return mBuilder.mFacebookNativeTimeout;
    }

    public long getAdmobNativeTimeout() {
        return mBuilder.mAdmobNativeTimeout;
    }

    public long getFacebookInterstitialTimeout() {
        return mBuilder.mFacebookInterstitialTimeout;
    }

    public long getAdmobInterstitialTimeout() {
        return mBuilder.mAdmobInterstitialTimeout;
    }

    public long getAdSourceTimeout() {
        return mBuilder.mAdSourceTimeout;
    }

    public static class Builder {
        /**
         * Used by every one-argument setter: 15000 ms.
         */
        private static final long DEFAULT_TIME_OUT = 15000L;

        /**
         * Public, so a caller can assign it directly; build keeps any non-empty array it finds
         * here.
         */
        public String[] mAdStrategy;

        public long mFacebookNativeTimeout;

        public long mAdmobNativeTimeout;

        public long mMyTargetTimeout;

        public long mFacebookInterstitialTimeout;

        public long mAdmobInterstitialTimeout;

        /**
         * Overwritten by setAdStrategy and by every for method, so whichever of them is called
         * last sets the value.
         */
        private long mAdSourceTimeout;

        public String mFacebookNativeId = null;

        public String mAdmobNativeId = null;

        public String mFacebookInterstitialId = null;

        public String mAdmobInterstitialId = null;

        public int mSlotId;

        /**
         * Appended once per for call; calling the same method twice adds two entries while the id
         * field keeps only the latest.
         */
        private List<String> mDefaultStrategy = new ArrayList<>();

        /**
         * Starts as default options, so build has options even if setInterstitialAdOptions is
         * never called.
         */
        public InterstitialAdOptions mInterstitialAdOptions = new InterstitialAdOptions.Builder().build();

        public Builder setAdStrategy(String strategy) {
            return setAdStrategy(strategy, DEFAULT_TIME_OUT);
        }

        public Builder setAdStrategy(String strategy, long adSourceTimeout) {
            // Splits on commas without trimming: "a, b" yields "a" and " b". A null string throws
            // NullPointerException.
            mAdStrategy = strategy.split(",");
            mAdSourceTimeout = adSourceTimeout;
            return this;
        }

        public Builder forFacebookNative(String facebookId) {
            return forFacebookNative(facebookId, DEFAULT_TIME_OUT);
        }

        public Builder forFacebookNative(String facebookId, long timeout) {
            mFacebookNativeId = facebookId;
            mFacebookNativeTimeout = timeout;
            mAdSourceTimeout = timeout;
            // For example forFacebookNative("X") appends "an0:X".
            mDefaultStrategy.add("an0:" + facebookId);
            return this;
        }

        public Builder forAdmobNativeAd(String admobId) {
            return forAdmobNativeAd(admobId, DEFAULT_TIME_OUT);
        }

        public Builder forAdmobNativeAd(String admobId, long timeout) {
            mAdmobNativeId = admobId;
            mAdmobNativeTimeout = timeout;
            mAdSourceTimeout = timeout;
            mDefaultStrategy.add("ab0:" + admobId);
            return this;
        }

        public Builder forMyTargetNative(int slotId) {
            return forMyTargetNative(slotId, DEFAULT_TIME_OUT);
        }

        /**
         * The slot id is stored as an int and turned into text only for the strategy entry, for
         * example "ta0:42".
         */
        public Builder forMyTargetNative(int slotId, long timeout) {
            mSlotId = slotId;
            mMyTargetTimeout = timeout;
            mAdSourceTimeout = timeout;
            mDefaultStrategy.add("ta0:" + slotId);
            return this;
        }

        public Builder forFacebookInterstitialAd(String facebookId) {
            return forFacebookInterstitialAd(facebookId, DEFAULT_TIME_OUT);
        }

        public Builder forFacebookInterstitialAd(String facebookId, long timeout) {
            mFacebookInterstitialId = facebookId;
            mFacebookInterstitialTimeout = timeout;
            mAdSourceTimeout = timeout;
            mDefaultStrategy.add("an1:" + facebookId);
            return this;
        }

        public Builder forAdmobInterstitialAd(String admobId) {
            return forAdmobInterstitialAd(admobId, DEFAULT_TIME_OUT);
        }

        public Builder forAdmobInterstitialAd(String admobId, long timeout) {
            mAdmobInterstitialId = admobId;
            mAdmobInterstitialTimeout = timeout;
            mAdSourceTimeout = timeout;
            mDefaultStrategy.add("ab1:" + admobId);
            return this;
        }

        public Builder setInterstitialAdOptions(InterstitialAdOptions adOptions) {
            mInterstitialAdOptions = adOptions;
            return this;
        }

        public InterstitialAdParameters build() {

            // A null passed to setInterstitialAdOptions is replaced with default options here.
            if (mInterstitialAdOptions == null) {
                mInterstitialAdOptions = new InterstitialAdOptions.Builder().build();
            }
            // An explicit strategy wins; otherwise the default list is copied in call order.
            // Example: forFacebookInterstitialAd("X", 8000) then forAdmobInterstitialAd("Y") gives
            // ["an1:X", "ab1:Y"] with getAdSourceTimeout 15000. An empty string still splits into
            // one empty entry, so it does not fall back to the default list.
            if (mAdStrategy == null || mAdStrategy.length == 0) {
                mAdStrategy = new String[mDefaultStrategy.size()];
                for (int i = 0; i < mDefaultStrategy.size(); i++) {
                    mAdStrategy[i] = mDefaultStrategy.get(i);
                }
            }

            return new
                    InterstitialAdParameters(this);
        }
    }

}
