/*
 * Wraps a network-specific BaseNativeAd in one object that callers keep, combining its impression
 * and click tracking URLs into deduplicated sets. The base ad's impression and click callbacks
 * flow into recordImpression and handleClick, which update the mRecordedImpression and mIsClicked
 * flags and notify an optional listener; the NativeAdSourceTracker singleton is told of every
 * callback. prepare, clear and destroy delegate to the wrapped ad until destroy has run, after
 * which all of them, and event handling, return early.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import org.galvalor.stark.common.VisibleForTesting;
import org.galvalor.stark.track.NativeAdSourceTracker;

/**
 * Represents ad data loaded by a {@link NativeAdLoader}. Native ad networks and third-party
 * NativeAd implementations should pass {@link BaseNativeAd} into
 * {@link #NativeAd(Context, int, BaseNativeAd)} to create a NativeAd.
 */
public class NativeAd {

    @NonNull
    protected final Context mContext;
    @NonNull
    protected final BaseNativeAd mBaseNativeAd;
    /**
     * Filled once in the constructor from the base ad's single URL plus its list; as a HashSet, a
     * URL found in both is kept once.
     */
    @NonNull
    protected final Set<String> mImpressionTrackers;
    @NonNull
    protected final Set<String> mClickTrackers;
    protected final int mAdUnitId;
    protected boolean mRecordedImpression;
    protected boolean mIsClicked;
    protected boolean mIsDestroyed;
    /**
     * May be set or replaced at any time; while it is null, impressions and clicks only update the
     * flags.
     */
    @Nullable
    protected NativeEventListener mNativeEventListener;

    public interface NativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    public NativeAd(@NonNull final Context context,
                    @NonNull final int unitId,
                    @NonNull final BaseNativeAd baseNativeAd) {
        // Keeps the application context instead of the caller's, so an Activity passed in is not
        // held for the ad's lifetime.
        mContext = context.getApplicationContext();
        mAdUnitId = unitId;
        mImpressionTrackers = new HashSet<String>();
        mImpressionTrackers.add(baseNativeAd.getImpressionTrackingUrl());
        mImpressionTrackers.addAll(baseNativeAd.getImpressionTrackers());
        mClickTrackers = new HashSet<String>();
        mClickTrackers.add(baseNativeAd.getClickTrackingUrl());
        mClickTrackers.addAll(baseNativeAd.getClickTrackers());
        mBaseNativeAd = baseNativeAd;
        // Registering here makes the base ad's events the only route into recordImpression and
        // handleClick from this class.
        mBaseNativeAd.setNativeEventListener(new BaseNativeAd.NativeEventListener() {
            @Override
            public void onAdImpressed() {
                // The base ad supplies no view, so null is passed. The tracker call below runs on
                // every callback, even when recordImpression returned early because the impression
                // was already recorded or the ad was destroyed.
                recordImpression(null);
                // 确保曝光事件调用到
                NativeAdSourceTracker.getInstance().onNativeImpression(mAdUnitId, getCustomEventType());
            }

            @Override
            public void onAdClicked() {
                // As with impressions, the tracker is notified even after destroy, when
                // handleClick does nothing.
                handleClick(null);
                // 确保点击事件的调用
                NativeAdSourceTracker.getInstance().onNativeClicked(mAdUnitId, getCustomEventType());
            }
        });
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append('\n').append("impressionTrackers").append(":").append(mImpressionTrackers).append('\n');
        sb.append("clickTrackers").append(":").append(mClickTrackers).append('\n');
        sb.append("recordedImpression").append(":").append(mRecordedImpression).append('\n');
        sb.append("isClicked").append(":").append(mIsClicked).append('\n');
        sb.append("isDestroyed").append(":").append(mIsDestroyed).append('\n');
        return sb.toString();
    }

    /**
     * The NativeEventListener to be notified of impressions and clicks.
     *
     * @param nativeEventListener
     */
    public void setNativeEventListener(@Nullable final NativeEventListener nativeEventListener) {
        mNativeEventListener = nativeEventListener;
    }

    public CustomEventType getCustomEventType() {
        return mBaseNativeAd.getCustomEventType();
    }

    /**
     * Assumes the wrapped ad is a StaticNativeAd; for any other BaseNativeAd the cast throws
     * ClassCastException, and so does isExpired.
     */
    public StaticNativeAd getStaticNativeAd() {
        return (StaticNativeAd) mBaseNativeAd;
    }

    public int getAdUnitId() {
        return mAdUnitId;
    }

    public boolean isExpired() {
        return getStaticNativeAd().isExpired();
    }

    public boolean isRecordedImpression() {
        return mRecordedImpression;
    }

    public boolean isDestroyed() {
        return mIsDestroyed;
    }

    public boolean isClicked() {
        return mIsClicked;
    }

    /**
     * Prepares the {@link NativeAd} for display by handing the views of the layout to the
     * underlying ad.
     *
     * @param viewBinder - The {@link ViewBinder} specifying the views in the layout.
     */
    public void prepare(@NonNull final ViewBinder viewBinder) {
        if (mIsDestroyed) {
            return;
        }

        // The view holder is built from the binder's main view and the binder's view mapping
        // before being handed to the base ad.
        StaticNativeViewHolder staticNativeViewHolder = StaticNativeViewHolder.
                fromViewBinder(viewBinder.mainView, viewBinder);

        mBaseNativeAd.prepare(staticNativeViewHolder);
    }

    /**
     * Lets the underlying ad clear what it set up on the given view.
     */
    public void clear(@NonNull final View view) {
        if (mIsDestroyed) {
            return;
        }
        mBaseNativeAd.clear(view);
    }

    /**
     * Destroys the underlying ad; later calls do nothing.
     */
    public void destroy() {
        if (mIsDestroyed) {
            return;
        }

        // The flag is set only after the base ad is destroyed; from then on prepare, clear,
        // recordImpression and handleClick all return at once.
        mBaseNativeAd.destroy();
        mIsDestroyed = true;
    }

    @VisibleForTesting
    void recordImpression(@Nullable final View view) {
        // Records at most one impression. The flag is set after the listener call, so the listener
        // still sees isRecordedImpression() return false while it runs.
        if (mRecordedImpression || mIsDestroyed) {
            return;
        }

        if (mNativeEventListener != null) {
            mNativeEventListener.onImpression(view);
        }

        mRecordedImpression = true;
    }

    @VisibleForTesting
    void handleClick(@Nullable final View view) {
        // Clicks are not deduplicated: each click reaches the listener again, and mIsClicked
        // simply stays true.
        if (mIsDestroyed) {
            return;
        }

        if (mNativeEventListener != null) {
            mNativeEventListener.onClick(view);
        }

        mIsClicked = true;
    }
}
