/*
 * Base for a network adapter. The dispatcher creates one by class name, checks isSupport, then
 * calls loadNativeAd with a listener. The batch loader moves on only when that listener's
 * onNativeAdLoaded or onNativeAdFailed is called.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;
import java.util.Map;

public abstract class CustomEventNative {

    protected abstract CustomEventNative loadNativeAd(@NonNull final Context context,
                                                      @NonNull final CustomEventNativeListener customEventNativeListener,
                                                      @NonNull final Map<String, Object> localExtras,
                                                      @NonNull final Map<String, String> serverExtras);

    protected abstract boolean isSupport();

    protected abstract void destroy();

    public interface CustomEventNativeListener {
        void onNativeAdLoaded(List<? extends BaseNativeAd> nativeAd);
        void onNativeAdFailed(NativeErrorCode errorCode);
    }

}
