package org.galvalor.stark.nativeads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import org.galvalor.stark.common.Preconditions;

/**
 * Base for adapter-specific ads. Tracker URLs are held in sets, so registering the same URL twice
 * records it once.
 */
public abstract class BaseNativeAd {
    @NonNull
    private final Set<String> mImpressionTrackers;
    @NonNull
    private final Set<String> mClickTrackers;

    @Nullable
    private NativeEventListener mNativeEventListener;

    private String mClickTrackingUrl;
    private String mImpressionTrackingUrl;

    private CustomEventType mCustomEventType;

    protected BaseNativeAd() {
        mImpressionTrackers = new HashSet<String>();
        mClickTrackers = new HashSet<String>();
    }

    /**
     * Sets the listener that receives impression and click events.
     * @param listener Event listener
     */
    public void setNativeEventListener(@Nullable NativeEventListener listener) {
        mNativeEventListener = listener;
    }


    /**
     * Both notify methods do nothing while no listener is set.
     */
    protected final void notifyAdImpressed() {
        if (mNativeEventListener != null) {
            mNativeEventListener.onAdImpressed();
        }
    }

    protected final void notifyAdClicked() {
        if (mNativeEventListener != null) {
            mNativeEventListener.onAdClicked();
        }
    }

    /**
     * Interface that custom event implementations use to forward third-party impression and
     * click events.
     */
    public interface NativeEventListener {
        /**
         * Notifies that a native ad impression has occurred.
         */
        void onAdImpressed();

        /**
         * Notifies that a native ad click has occurred.
         */
        void onAdClicked();
    }


    /**
     * Registers a new impression tracking URL. Null URLs are ignored.
     *
     * @param impressionTrackerUrl Third-party impression tracking URL
     */
    public final void addImpressionTracker(@NonNull final String impressionTrackerUrl) {
        if (Preconditions.NoThrow.checkNotNull(impressionTrackerUrl, "impressionTracker url is not allowed to be null")) {
            mImpressionTrackers.add(impressionTrackerUrl);
        }
    }

    /**
     * Registers a new click tracking URL. Null URLs are ignored.
     *
     * @param clickTrackerUrl Third-party click tracking URL.
     */
    public final void addClickTracker(@NonNull final String clickTrackerUrl) {
        if (Preconditions.NoThrow.checkNotNull(clickTrackerUrl, "clickTracker url is not allowed to be null")) {
            mClickTrackers.add(clickTrackerUrl);
        }
    }

    public void setClickTrackingUrl(@Nullable String clickTrackingUrl) {
        mClickTrackingUrl = clickTrackingUrl;
    }

    public void setImpressionTrackingUrl(@Nullable String impressionTrackingUrl) {
        mImpressionTrackingUrl = impressionTrackingUrl;
    }

    public String getClickTrackingUrl() {
        return mClickTrackingUrl;
    }

    public String getImpressionTrackingUrl() {
        return mImpressionTrackingUrl;
    }


    @NonNull
    Set<String> getImpressionTrackers() {
        // Returns a copy, so callers may change the result without affecting the registered
        // trackers.
        return new HashSet<String>(mImpressionTrackers);
    }

    @NonNull
    Set<String> getClickTrackers() {
        return new HashSet<String>(mClickTrackers);
    }

    /**
     * Custom event implementations of {@code BaseNativeAd} must override this method and perform
     * all necessary tracking and click handling logic inside it.
     */
    public abstract void prepare(@NonNull final StaticNativeViewHolder staticNativeViewHolder);

    /**
     * Custom event implementations of {@code BaseNativeAd} must override this method and clear
     * all previously-set tracking and click handling behavior.
     */
    public abstract void clear(@NonNull final View view);


    /**
     * Custom event implementations of {@code BaseNativeAd} must override this method and
     * release the resources they hold.
     */
    public abstract void destroy();


    /**
     * Not set by the constructor, so it stays null until a caller sets it.
     */
    public final void setCustomEventType(CustomEventType customEventType) {
        this.mCustomEventType = customEventType;
    }

    public final CustomEventType getCustomEventType() {
        return this.mCustomEventType;
    }
}
