/*
 * Loads one native ad through a SingleNativeAdLoaderDispatcher and hands it to the caller as a
 * RenderNativeAd paired with a renderer. The constructor wires the dispatcher to an inner
 * listener, so every load result passes through InnerNativeAdListener. That listener picks a
 * renderer from the registry and forwards the result to the RenderNativeAdListener set by the
 * caller. Renderers should be registered before loadAd, since the lookup happens only when the
 * result arrives.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.Listener.RenderNativeAdListener;
import org.galvalor.stark.nativeads.renderer.AdRendererRegistry;
import org.galvalor.stark.nativeads.renderer.NativeAdRenderer;
import org.galvalor.stark.nativeads.renderer.StaticNativeAdRenderer;

class RenderNativeAdLoaderMgr {
    private InnerNativeAdListener mInnerNativeAdListener;
    private AdRendererRegistry mAdRendererRegistry;
    private RenderNativeAdListener mRenderNativeAdListener;
    private AdLoaderParameters mAdLoaderParameters;
    private Context mContext;
    private SingleNativeAdLoaderDispatcher mSingleNativeAdLoaderDispatcher;

    public RenderNativeAdLoaderMgr(Context context, AdLoaderParameters adLoaderParameters) {
        mContext = context;
        mAdLoaderParameters = adLoaderParameters;
        mAdRendererRegistry = new AdRendererRegistry();
        mInnerNativeAdListener = new InnerNativeAdListener();
        mSingleNativeAdLoaderDispatcher = new SingleNativeAdLoaderDispatcher(context, mAdLoaderParameters);
        mSingleNativeAdLoaderDispatcher.setNativeAdListener(mInnerNativeAdListener);
    }

    public void loadAd() {
        mSingleNativeAdLoaderDispatcher.loadAd();
    }

    public void registerAdRenderer(NativeAdRenderer adRenderer) {
        mAdRendererRegistry.registerAdRenderer(adRenderer);
    }

    public void setRenderNativeAdListener(RenderNativeAdListener renderNativeAdListener) {
        mRenderNativeAdListener = renderNativeAdListener;
    }

    public boolean isLoading() {
        return mSingleNativeAdLoaderDispatcher.isLoading();
    }

    public void destroy() {
        mSingleNativeAdLoaderDispatcher.destroy();
        // Dropping the listener makes any result that still arrives from the dispatcher end
        // silently in the inner listener.
        mRenderNativeAdListener = null;
    }

    class InnerNativeAdListener implements NativeAdListener {

        @Override
        public void onNativeLoad(NativeAd nativeAd) {
            if (nativeAd != null && nativeAd.getStaticNativeAd() != null) {
                StaticNativeAd staticNativeAd = nativeAd.getStaticNativeAd();

                NativeAdRenderer adRenderer = mAdRendererRegistry.getRendererForAd(staticNativeAd);
                // Falls back to a StaticNativeAdRenderer built from the parameters' view binder
                // when no registered renderer matches the ad, so a caller that registered nothing
                // still gets a renderer.
                if (adRenderer == null) {
                    adRenderer = new StaticNativeAdRenderer(mAdLoaderParameters.getViewBinder());
                }

                if (mRenderNativeAdListener != null) {
                    mRenderNativeAdListener.onNativeLoad(new RenderNativeAd(mContext, mAdLoaderParameters.getUnitId(), staticNativeAd, adRenderer));
                    // The listener is cleared after the first successful delivery, so a later
                    // loadAd reaches no one until setRenderNativeAdListener is called again;
                    // failures leave it in place.
                    mRenderNativeAdListener = null;
                }
            } else {
                // A null ad, or one without a static part, is reported as an UNSPECIFIED failure.
                onNativeFail(NativeErrorCode.UNSPECIFIED);
            }
        }

        @Override
        public void onNativeFail(NativeErrorCode reason) {
            if (mRenderNativeAdListener != null) {
                mRenderNativeAdListener.onNativeFail(reason);
            }
        }
    }
}
