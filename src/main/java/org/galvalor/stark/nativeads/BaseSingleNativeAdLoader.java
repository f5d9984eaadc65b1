/*
 * Abstract base for a loader of a single native ad. Subclasses supply loading, teardown and a
 * loading flag, and report results through mNativeAdListener.
 */
package org.galvalor.stark.nativeads;

import org.galvalor.stark.nativeads.Listener.NativeAdListener;

/**
 * 底层的单个广告获取，暴露给上层的处理外观，并且将配置项交给内部的监听者处理
 *
 */
public abstract class BaseSingleNativeAdLoader {
    protected NativeAdListener mNativeAdListener;

    public void setNativeAdListener(NativeAdListener mNativeAdListener) {
        this.mNativeAdListener = mNativeAdListener;
    }

    public abstract void loadAd();

    public abstract void destroy();

    public abstract boolean isLoading();
}
