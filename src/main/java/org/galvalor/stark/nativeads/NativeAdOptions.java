/*
 * Holds native ad loading options set through a fluent Builder, whose defaults are icon and banner
 * preparation off, optimisation, parallel requests and the Fb app check on, an expiry of 3600000
 * and a best waiting time of 5000. NativeAdOptions keeps a reference to its Builder rather than
 * copying values, so each getter reads the builder's current field. Setters called on that builder
 * after build therefore change options already handed out. The addFilter methods do not touch the
 * options at all: they register rules with the DuplicateAdFilter singleton as soon as they are
 * called.
 */
package org.galvalor.stark.nativeads;

import java.util.HashMap;

import org.galvalor.stark.filter.DuplicateAdFilter;

public class NativeAdOptions {

    /**
     * A shared reference, not a snapshot.
     */
    private Builder mBuilder;

    NativeAdOptions(Builder builder) {
        mBuilder = builder;
    }

    public boolean shouldPrepareIcon() {
        return mBuilder.bPrepareIcon;
    }

    public boolean shouldPrepareBanner() {
        return mBuilder.bPrepareBanner;
    }

    public boolean shouldOptimize() {
        return mBuilder.bOptimize;
    }

    public boolean isParallelRequest() {
        return mBuilder.bParallelRequest;
    }

    public String getKeywords() {
        return mBuilder.mKeywords;
    }

    public long getBestWaitingTime() {
        return mBuilder.mBestWaitingTime;
    }

    public long getExpiredTime() {
        return mBuilder.mExpireTime;
    }

    public int getCategoryId() {
        return mBuilder.mCategoryId;
    }

    public boolean shouldCheckFbApp() {
        return mBuilder.bCheckFbApp;
    }

    /**
     * Looks up by the type's mKey; a null type or a type with no entry yields 0.
     */
    public long getAdSourceExpiredTime(CustomEventType eventType) {
        long expireTime = 0;
        if (eventType != null && mBuilder.mAdsExpireTimeMap.containsKey(eventType.mKey)) {
            expireTime = mBuilder.mAdsExpireTimeMap.get(eventType.mKey);
        }
        return expireTime;
    }

    public boolean isForceMatchCategory() {
        return mBuilder.mForceMatchCategory;
    }

    public static final class Builder {

        private boolean bPrepareIcon = false;
        private boolean bPrepareBanner = false;
        private boolean bOptimize = true;
        private boolean bParallelRequest = true;
        private String mKeywords = null;
        /**
         * 60 * 60 * 1000 = 3600000.
         */
        private long mExpireTime = 60 * 60 * 1000; // 有效期
        private long mBestWaitingTime = 5000; // 最大时延
        /**
         * With no setter call, the category id is 0 and mForceMatchCategory is false.
         */
        private int mCategoryId;
        private boolean mForceMatchCategory;
        private boolean bCheckFbApp = true;
        private HashMap<String, Long> mAdsExpireTimeMap = new HashMap<>();

        public Builder setExpiredTime(long time) {
            mExpireTime = time;
            return this;
        }

        public Builder setBestWaitingTime(long time) {
            mBestWaitingTime = time;
            return this;
        }

        public Builder setPrepareIcon(boolean prepareIcon) {
            this.bPrepareIcon = prepareIcon;
            return this;
        }

        public Builder setCheckFbApp(boolean checkFbApp) {
            this.bCheckFbApp = checkFbApp;
            return this;
        }

        public Builder setAdSourceExpireTime(CustomEventType type, long time) {
            // The type must be non-null because mKey is read from it; setting the same type again
            // replaces the earlier time.
            mAdsExpireTimeMap.put(type.mKey, time);
            return this;
        }

        public Builder setPrepareBanner(boolean prepareBanner) {
            this.bPrepareBanner = prepareBanner;
            return this;
        }

        public Builder setParallelRequest(boolean parallelRequest) {
            this.bParallelRequest = parallelRequest;
            return this;
        }

        public Builder setOptimize(boolean optimize) {
            this.bOptimize = optimize;
            return this;
        }

        public Builder setKeywords(final String keywords) {
            mKeywords = keywords;
            return this;
        }

        public Builder setCategoryId(final int categoryId) {
            mCategoryId = categoryId;
            return this;
        }

        public Builder setForceMatchCategory(final boolean forceMatchCategory) {
            mForceMatchCategory = forceMatchCategory;
            return this;
        }

        /**
         * Acts on the global filter immediately, even if build is never called.
         */
        public Builder addFilter(int adUnitId, long timeInterval, int showCount, boolean everyday) {
            DuplicateAdFilter.getInstance().addFilter(adUnitId, timeInterval, showCount, everyday);
            return this;
        }

        /**
         * Differs from the previous overload only in argument order (int, long versus long, int),
         * so Java picks the overload from the argument types.
         */
        public Builder addFilter(int adUnitId, int maxLockCount, long timeLockDuration, boolean everyday) {
            DuplicateAdFilter.getInstance().addFilter(adUnitId, maxLockCount, timeLockDuration, everyday);
            return this;
        }

        public Builder addFilter(int adUnitId, long timeInterval, int showCount, int maxLockCount,
                                 long timeLockDuration, boolean everyday) {
            DuplicateAdFilter.getInstance().addFilter(adUnitId, timeInterval, showCount,
                    maxLockCount, timeLockDuration, everyday);
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
