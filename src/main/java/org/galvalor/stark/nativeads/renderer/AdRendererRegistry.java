package org.galvalor.stark.nativeads.renderer;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.BaseNativeAd;

/**
 * The renderers known, asked in the order they were registered.
 */
public class AdRendererRegistry {
    private final List<NativeAdRenderer> mRenderers = new ArrayList<NativeAdRenderer>();

    public AdRendererRegistry() {
    }

    public void registerAdRenderer(NativeAdRenderer renderer) {
        mRenderers.add(renderer);
    }

    /** The first renderer that supports the ad, or null. */
    public NativeAdRenderer getRendererForAd(BaseNativeAd nativeAd) {
        for (NativeAdRenderer renderer : mRenderers) {
            if (renderer.supports(nativeAd)) {
                return renderer;
            }
        }
        return null;
    }
}
