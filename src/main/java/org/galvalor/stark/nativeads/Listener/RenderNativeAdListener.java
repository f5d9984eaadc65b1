/*
 * Tells the caller that a rendered native ad loaded or why it failed.
 */
package org.galvalor.stark.nativeads.Listener;

import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.RenderNativeAd;

public interface RenderNativeAdListener {
    void onNativeLoad(RenderNativeAd nativeAd);

    void onNativeFail(NativeErrorCode errorCode);
}
