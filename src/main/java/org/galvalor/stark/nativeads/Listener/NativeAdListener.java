/*
 * Tells the caller that one native ad loaded or why it failed.
 */
package org.galvalor.stark.nativeads.Listener;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;

public interface NativeAdListener {
    void onNativeLoad(NativeAd nativeAd);

    void onNativeFail(NativeErrorCode errorCode);
}
