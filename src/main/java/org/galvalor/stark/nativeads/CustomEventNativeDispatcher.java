/*
 * Finds a network's adapter class from its CustomEventType, creates the adapter through the
 * factory and starts the load. Every failure detected here reaches the listener as
 * NATIVE_ADAPTER_NOT_FOUND, and the method returns null in that case.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.support.annotation.NonNull;

import org.galvalor.stark.filter.DuplicateAdFilter;
import org.galvalor.stark.nativeads.factories.CustomEventNativeFactory;

/**
 * <p>
 * 根据CustomEventType创建对应的实例，调用load方法加载广告
 */
public class CustomEventNativeDispatcher {

    private static final String TAG = "Stark.NativeDispatcher";
    private static final boolean DEBUG = false;

    private CustomEventNativeDispatcher() {
    }


    public static CustomEventNative loadNativeAd(@NonNull Context context,
                                                 @NonNull NativeNetwork nativeNetwork,
                                                 @NonNull CustomEventNative.CustomEventNativeListener customEventNativeListener) {
        // If the network or its type is null, type stays empty and is passed to the factory
        // unchanged.
        String type = "";
        if (nativeNetwork != null && nativeNetwork.getCustomEventType() != null) {
            Object unitIdObj = nativeNetwork.getExtras().get("ad_unit_id");
            // When the extras carry ad_unit_id, the duplicate filter can veto the load. The cast
            // expects an Integer, which is what the batch loader stores there.
            if (unitIdObj != null && !DuplicateAdFilter.getInstance().checkLoad((Integer) unitIdObj, nativeNetwork)) {
                customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_NOT_FOUND);
                return null;
            }
            type = nativeNetwork.getCustomEventType().mClassName;
        }
        try {
            CustomEventNative customEventNative = CustomEventNativeFactory.create(type);
            if (customEventNative != null && customEventNative.isSupport()) {
                // Server extras are passed as null, and the adapter's return value is handed back
                // to the caller.
                return customEventNative.loadNativeAd(context, customEventNativeListener, nativeNetwork.getExtras(), null);
            } else {
                customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_NOT_FOUND);
            }
        } catch (Exception e) {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_NOT_FOUND);
        }
        return null;
    }
}
