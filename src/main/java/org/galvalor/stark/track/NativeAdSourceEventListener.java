/*
 * Callbacks for each stage of a native ad source's life, each given the ad unit id and the
 * source's CustomEventType, with onNativeFail also carrying the error code. NativeAdSourceTracker
 * forwards events to an implementation of it.
 */
package org.galvalor.stark.track;

import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeErrorCode;

/**
 * Hears each ad source's loads, failures, impressions and clicks per ad unit.
 */
public interface NativeAdSourceEventListener {
    void onStartLoadNative(int unitId, CustomEventType type);

    void onNativeLoaded(int unitId, CustomEventType type);

    void onNativeFail(int unitId, CustomEventType type, NativeErrorCode errorCode);

    void onLoadedFromCache(int unitId, CustomEventType type);

    void onNativeImpression(int unitId, CustomEventType type);

    void onNativeClicked(int unitId, CustomEventType type);
}
