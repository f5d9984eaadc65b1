/*
 * Tells the caller that a list of native ads loaded or why it failed.
 */
package org.galvalor.stark.nativeads.Listener;

import java.util.List;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;

public interface NativeAdsListener {
    void onNativeLoad(List<NativeAd> nativeAds);

    void onNativeFail(NativeErrorCode errorCode);
}
