/*
 * Process-wide, lazily created singleton that relays ad events to one EventListener and stores one
 * NativeAdSourceEventListener for other code to fetch.
 */
package org.galvalor.stark.nativeads;

import org.galvalor.stark.track.NativeAdSourceEventListener;

public class StarkNativeEvent {

    public static final int EVENT_FACEBOOK_CLICK = 1;

    private static StarkNativeEvent instance;
    /**
     * Static and true by default, so it applies to all callers independently of the singleton and
     * no method here resets it.
     */
    private static boolean isEnableFacebook = true;
    private NativeAdSourceEventListener mNativeAdSourceEventListener;

    public interface EventListener {
        void onEvent(int event, int unitId, CustomEventType eventType, Object param);
    }

    public static synchronized StarkNativeEvent getInstance() {
        // getInstance is synchronized so concurrent first calls still create only one instance.
        if (instance == null) instance = new StarkNativeEvent();
        return instance;
    }

    private StarkNativeEvent() {
    }

    public static void setEnableFacebook(boolean enable) {
        isEnableFacebook = enable;
    }

    public static boolean isIsEnableFacebook() {
        return isEnableFacebook;
    }

    private EventListener mEventListener;

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public void setNativeAdSourceEventListener(NativeAdSourceEventListener listener) {
        mNativeAdSourceEventListener = listener;
    }

    public NativeAdSourceEventListener getNativeAdSourceEventListener() {
        return mNativeAdSourceEventListener;
    }

    /**
     * Events are dropped, not queued, when no listener has been set; setting a new listener
     * replaces the previous one.
     */
    public void onEvent(int event, int unitId, CustomEventType eventType, Object param) {
        if (mEventListener != null) {
            mEventListener.onEvent(event, unitId, eventType, param);
        }
    }
}
