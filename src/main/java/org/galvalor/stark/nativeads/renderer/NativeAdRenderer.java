/*
 * Each implementation handles one kind of BaseNativeAd. supports decides which ads it takes,
 * createAdView builds an empty view, and renderAdView fills a view with an ad.
 */
package org.galvalor.stark.nativeads.renderer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.StaticNativeViewHolder;

/**
 * Makes and fills the view of one kind of ad.
 */
public interface NativeAdRenderer<T extends BaseNativeAd> {
    View createAdView(Context context, ViewGroup parent);

    void renderAdView(View view, T ad);

    StaticNativeViewHolder getStaticNativeViewHolder(View view);

    /**
     * AdRendererRegistry asks renderers in registration order and uses the first that returns
     * true.
     */
    boolean supports(BaseNativeAd nativeAd);
}
