/*
 * A native ad paired with a NativeAdRenderer. The renderer creates the view in the ad's context,
 * binds the wrapped base ad into it, and supplies the view holder that prepare hands to the base
 * ad.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import org.galvalor.stark.nativeads.renderer.NativeAdRenderer;

public class RenderNativeAd extends NativeAd {
    protected NativeAdRenderer mNativeAdRenderer;

    public RenderNativeAd(@NonNull Context context, @NonNull int unitId, @NonNull BaseNativeAd nativeAd, @NonNull NativeAdRenderer adRenderer) {
        super(context, unitId, nativeAd);
        this.mNativeAdRenderer = adRenderer;
    }

    @NonNull
    public NativeAdRenderer getNativeAdRenderer() {
        return mNativeAdRenderer;
    }

    public View createAdView(ViewGroup parent) {
        return this.mNativeAdRenderer.createAdView(mContext, parent);
    }

    public void renderAdView(View view) {
        this.mNativeAdRenderer.renderAdView(view, mBaseNativeAd);
    }

    public void prepare(@NonNull final View view) {
        // A destroyed ad skips preparation entirely.
        if (!mIsDestroyed) {
            mBaseNativeAd.prepare(mNativeAdRenderer.getStaticNativeViewHolder(view));
        }
    }
}
