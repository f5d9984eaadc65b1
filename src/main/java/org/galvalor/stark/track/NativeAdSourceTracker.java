/*
 * A singleton with one method per listener callback. Each method looks up the listener from
 * StarkNativeEvent on every call and forwards the same arguments, or does nothing when no listener
 * is set. Because the lookup happens per call, a listener set or replaced later receives the next
 * event.
 */
package org.galvalor.stark.track;

import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.StarkNativeEvent;

/**
 * Passes ad-source events on to the listener set in StarkNativeEvent, if any.
 */
public class NativeAdSourceTracker {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final NativeAdSourceTracker sInstance = new NativeAdSourceTracker();

    public static NativeAdSourceTracker getInstance() {
        return sInstance;
    }

    private static NativeAdSourceEventListener listener() {
        return StarkNativeEvent.getInstance().getNativeAdSourceEventListener();
    }

    public void onStartLoadNative(int unitId, CustomEventType type) {
        // Read once into a local, so the null check and the call use the same listener even if it
        // is replaced in between.
        NativeAdSourceEventListener l = listener();
        if (l != null) {
            l.onStartLoadNative(unitId, type);
        }
    }

    public void onNativeLoaded(int unitId, CustomEventType type) {
        NativeAdSourceEventListener l = listener();
        if (l != null) {
            l.onNativeLoaded(unitId, type);
        }
    }

    public void onNativeFail(int unitId, CustomEventType type, NativeErrorCode errorCode) {
        NativeAdSourceEventListener l = listener();
        if (l != null) {
            l.onNativeFail(unitId, type, errorCode);
        }
    }

    public void onLoadedFromCache(int unitId, CustomEventType type) {
        NativeAdSourceEventListener l = listener();
        if (l != null) {
            l.onLoadedFromCache(unitId, type);
        }
    }

    public void onNativeImpression(int unitId, CustomEventType type) {
        NativeAdSourceEventListener l = listener();
        if (l != null) {
            l.onNativeImpression(unitId, type);
        }
    }

    public void onNativeClicked(int unitId, CustomEventType type) {
        NativeAdSourceEventListener l = listener();
        if (l != null) {
            l.onNativeClicked(unitId, type);
        }
    }
}
