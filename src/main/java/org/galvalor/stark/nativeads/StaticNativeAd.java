/*
 * Holds the display assets of one native ad (text, images, urls, extras) plus impression and
 * expiry state, for ad implementations to fill through setters. The asset getters and setters are
 * final, while prepare, clear, destroy, recordImpression and handleClick are empty hooks that
 * subclasses override. Impression rules come from a fixed zero minimum percentage and a
 * configurable minimum view time, and isImpressionRecorded tracks whether an impression has been
 * counted.
 */
package org.galvalor.stark.nativeads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.common.Preconditions;
import org.galvalor.stark.nativeads.impression.ImpressionInterface;

/**
 * Extending this class allows you to create your own static ad object.
 */
public abstract class StaticNativeAd extends BaseNativeAd implements ImpressionInterface,
        ClickInterface {
    private static final int IMPRESSION_MIN_PERCENTAGE_VIEWED = 0;
    /**
     * Defaults to 1000; setImpressionMinTimeViewed ignores negative values, so it never drops
     * below zero.
     */
    private int mImpressionMinTimeViewed = 1000;

    @NonNull
    private final Map<String, Object> mExtras = new HashMap<String, Object>();

    // Core native ad assets.
    @Nullable
    private String mTitle;
    @Nullable
    private String mText;
    @Nullable
    private String mClickDestinationUrl;
    @Nullable
    private String mImpressionDestinationUrl;
    @Nullable
    private NativeImage mMainImage;
    @Nullable
    private NativeImage mIconImage;
    @Nullable
    private String mCallToAction;
    /**
     * Both times default to 0, which makes isExpired report an ad whose times were never set as
     * expired.
     */
    @Nullable
    public long mExpireTime;
    @Nullable
    public long mTimestamp;
    @Nullable
    private float mWeight;

    /**
     * One-way flag: setImpressionRecorded sets it and nothing here clears it.
     */
    private boolean mImpressionRecorded;

    private Object mContentObject;

    /**
     * Holds any object an implementation attaches; nothing in this class reads it.
     */
    public void setContentObject(Object contentObject) {
        this.mContentObject = contentObject;
    }

    public Object getContentObject() {
        return this.mContentObject;
    }

    /**
     * Stays 0 until setWeight is called.
     */
    public final float getWeight() {
        return mWeight;
    }

    @Nullable
    public final String getTitle() {
        return mTitle;
    }

    @Nullable
    public final String getText() {
        return mText;
    }

    @Nullable
    public final NativeImage getMainImage() {
        return mMainImage;
    }

    @Nullable
    public final NativeImage getIconImage() {
        return mIconImage;
    }

    @Nullable
    public final String getCallToAction() {
        return mCallToAction;
    }

    @Nullable
    public final long getExpireTime() {
        return mExpireTime;
    }

    @Nullable
    public final long getTimestamp() {
        return mTimestamp;
    }

    @Nullable
    public final Object getExtra(@NonNull final String key) {
        // A null key is reported by the no-throw precondition and yields null instead of an
        // exception.
        if (!Preconditions.NoThrow.checkNotNull(key, "getExtra key is not allowed to be null")) {
            return null;
        }

        return mExtras.get(key);
    }

    @NonNull
    public final Map<String, Object> getExtras() {
        // Returns a new map, so callers can change it without touching this ad's extras; the
        // values themselves are shared.
        return new HashMap<String, Object>(mExtras);
    }

    public final void setMainImage(@Nullable final NativeImage mainImage) {
        mMainImage = mainImage;
    }

    public final void setIconImage(@Nullable final NativeImage iconImage) {
        mIconImage = iconImage;
    }

    /**
     * Used to get the destination url.
     */
    @Nullable
    public final String getClickDestinationUrl() {
        return mClickDestinationUrl;
    }

    public final void setClickDestinationUrl(@Nullable String clickDestinationUrl) {
        mClickDestinationUrl = clickDestinationUrl;
    }

    /**
     * Used to get the impression tracking url.
     */
    @Nullable
    public final String getImpressionDestinationUrl() {
        return mImpressionDestinationUrl;
    }

    public final void setImpressionDestinationUrl(@Nullable final String url) {
        mImpressionDestinationUrl = url;
    }

    public final void setCallToAction(@Nullable final String callToAction) {
        mCallToAction = callToAction;
    }

    public final void setTitle(@Nullable final String title) {
        mTitle = title;
    }

    public final void setText(@Nullable final String text) {
        mText = text;
    }

    public final void setExpireTime(@Nullable final long expireTime) {
        mExpireTime = expireTime;
    }

    public final void setTimestamp(@Nullable final long timestamp) {
        mTimestamp = timestamp;
    }

    public final void addExtra(@NonNull final String key, @Nullable final Object value) {
        if (Preconditions.NoThrow.checkNotNull(key, "addExtra key is not allowed to be null")) {
            mExtras.put(key, value);
        }
    }

    public final void setImpressionMinTimeViewed(int minTimeViewed) {
        // Negative values are ignored and the previous setting stays.
        if (minTimeViewed >= 0) {
            this.mImpressionMinTimeViewed = minTimeViewed;
        }
    }

    @Override
    public void prepare(@NonNull final StaticNativeViewHolder staticNativeViewHolder) {
    }

    @Override
    public void clear(@NonNull final View view) {
    }

    @Override
    public void destroy() {
    }

    /**
     * Implementers of this class should set up a tracking mechanism
     * to record impressions using this method.
     */
    @Override
    public void recordImpression(@NonNull final View view) {
    }

    /**
     * This is overridden by subclasses to handle click tracking.
     */
    @Override
    public void handleClick(@NonNull final View view) {
    }

    @Override
    public final int getImpressionMinPercentageViewed() {
        return IMPRESSION_MIN_PERCENTAGE_VIEWED;
    }

    @Override
    public final int getImpressionMinTimeViewed() {
        return mImpressionMinTimeViewed;
    }

    @Override
    public final boolean isImpressionRecorded() {
        return mImpressionRecorded;
    }

    @Override
    public final void setImpressionRecorded() {
        mImpressionRecorded = true;
    }

    public final void setWeight(float weight) {
        this.mWeight = weight;
    }

    public boolean isExpired() {
        long now = System.currentTimeMillis();
        // Expired if the stored timestamp lies in the future or the age exceeds mExpireTime. With
        // timestamp 10000 and expire time 5000, now 14000 gives an age of 4000, not expired; now
        // 16000 gives 6000 > 5000, expired.
        return now < mTimestamp || now - mTimestamp > mExpireTime;
    }
}
