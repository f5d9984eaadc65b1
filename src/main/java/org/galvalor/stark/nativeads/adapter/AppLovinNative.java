/*
 * Adapts an AppLovin native ad to the library's CustomEventNative contract. loadNativeAd reads a
 * placement id and options from localExtras, builds an inner AppLovinStaticNativeAd and starts its
 * request. That inner ad is also the AppLovinHelper callback: it copies the loaded ad into
 * StaticNativeAd fields, can pre-cache the banner and icon, and reports to the listener at most
 * once. A timeout posted on a Handler races the SDK callback, and whichever reaches the listener
 * first nulls it so the other is ignored. After a successful load, prepare wires impression and
 * click handling to the views, and clear and destroy undo that.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.applovin.api.AdError;
import com.applovin.api.AdEventHandler;
import com.applovin.api.AppLovinHelper;
import com.applovin.api.entity.AppLovinAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.nativeads.CustomEventNative;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeClickHandler;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.StaticNativeViewHolder;
import org.galvalor.stark.nativeads.impression.ImpressionTracker;

public class AppLovinNative extends CustomEventNative {
    private final static boolean DEBUG = false;
    private static final String TAG = "AppLovinNative";

    /**
     * Kept so the inner ad can use it for the SDK request, image pre-caching, bitmap resources and
     * event reporting.
     */
    private Context context;
    private AppLovinStaticNativeAd appLovinStaticNativeAd;
    @Override
    protected CustomEventNative loadNativeAd(@NonNull Context context,
                                             @NonNull CustomEventNativeListener customEventNativeListener,
                                             @NonNull Map<String, Object> localExtras,
                                             @NonNull Map<String, String> serverExtras) {
        this.context = context;
        // loadAppLovinNativeAd
        if (localExtras.get("app_lovin_placement_id") != null) {
            String placementId = (String) localExtras.get("app_lovin_placement_id");
            long timeoutDuration = ((Long)localExtras.get("app_lovin_timeout_duration")).longValue();
            float weight = ((Float)localExtras.get("network_weight")).floatValue();
            long expireTime = (long)localExtras.get("key_native_expire_time");
            boolean isPrepareBanner = ((Boolean)localExtras.get("ad_prepare_image")).booleanValue();
            boolean isPrepareIcon = ((Boolean)localExtras.get("ad_prepare_icon")).booleanValue();

            appLovinStaticNativeAd = new AppLovinStaticNativeAd(context, placementId, timeoutDuration, weight, expireTime, isPrepareBanner, isPrepareIcon, customEventNativeListener);
            appLovinStaticNativeAd.loadAd();
        } else {
            // Failure is reported synchronously, before this method returns.
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
        }
        // Returns this on both paths; the outcome goes only through the listener.
        return this;
    }

    @Override
    protected boolean isSupport() {
        try {
            // Class.forName throws when the AppLovin SDK class is not on the classpath; the catch
            // below turns that into false.
            Class clazz = Class.forName("com.applovin.api.entity.AppLovinAd");
            if (clazz != null) {
                return true;
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    @Override
    protected void destroy() {
        if (appLovinStaticNativeAd != null) {
            appLovinStaticNativeAd.destroy();
        }
    }

    /**
     * Holds one ad's data and is the AppLovinHelper callback for its request. The
     * customEventListener field is the only guard that keeps the load result from being reported
     * twice.
     */
    class AppLovinStaticNativeAd extends StaticNativeAd implements AppLovinHelper.AdCallback {

        private AppLovinHelper mAppLovinHelper;
        private Handler handler;
        private NativeClickHandler nativeClickHandler;
        private ImpressionTracker impressionTracker;
        private CustomEventNativeListener customEventListener;
        /**
         * Used when the constructor receives a non-positive timeout; for example, 0 or -1 leaves
         * this at 15000 ms.
         */
        private long timeoutDuration = 15000;
        private String placementId;
        private float weight;
        private long expireTime;
        private boolean isPrepareBanner;
        private boolean isPrepareIcon;

        private String impressionUrl;
        private String clickUrl;

        // creat an instance of AppLovinStaticNativeAd
        public AppLovinStaticNativeAd (Context context, @NonNull String placementId,
                                       @NonNull long timeoutDuration, @NonNull float weight, @NonNull long expireTime,
                                       @NonNull boolean isPrepareBanner, @NonNull boolean isPrepareIcon, @NonNull CustomEventNativeListener listener) {
            nativeClickHandler = new NativeClickHandler(context);
            this.placementId = placementId;
            if (timeoutDuration > 0) {
                this.timeoutDuration = timeoutDuration;
            }
            this.weight = weight;
            this.expireTime = expireTime;
            this.isPrepareBanner = isPrepareBanner;
            this.isPrepareIcon = isPrepareIcon;
            this.customEventListener = listener;
            // Handler() binds to the calling thread's Looper, so the timeout runnable runs on the
            // thread that built this ad, and that thread must have a Looper.
            handler = new Handler();

            mAppLovinHelper = new AppLovinHelper();

        }

        void loadAd() {
            // The timer is armed only after the request is issued, so the timeout counts from that
            // point.
            mAppLovinHelper.loadAd(AppLovinNative.this.context, placementId, this);
            // waitting for timeout
            waittingTimeout();
        }

        private void waittingTimeout() {
            // waitting for timeout
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If an SDK callback already reported, the listener is null and the timeout
                    // does nothing. Otherwise it reports NETWORK_TIMEOUT and nulls the listener,
                    // so a later SDK callback is ignored.
                    if (customEventListener != null) {
                        customEventListener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                        customEventListener = null;
                    }
                }
            }, timeoutDuration);
        }

        @Override
        public void onAdFailed(AdError adError) {
            // Cancels the pending timeout runnable; null removes every callback and message on
            // this handler.
            handler.removeCallbacksAndMessages(null);
            if (customEventListener != null) {
                NativeErrorCode nativeErrorCode;
                // SDK codes 10, 12 and 14 map to specific NativeErrorCodes; any other code becomes
                // UNSPECIFIED.
                switch (adError.getErrorCode()) {
                    case 10:
                        nativeErrorCode = NativeErrorCode.NETWORK_INVALID_REQUEST;
                        break;
                    case 12:
                        nativeErrorCode = NativeErrorCode.NETWORK_INVALID_PARAMETER;
                        break;
                    case 14:
                        nativeErrorCode = NativeErrorCode.NETWORK_NO_FILL;
                        break;

                    default:
                        nativeErrorCode = NativeErrorCode.UNSPECIFIED;

                }
                customEventListener.onNativeAdFailed(nativeErrorCode);
                customEventListener = null;
            }
        }

        @Override
        public void onAdLoaded(AppLovinAd appLovinAd) {
            // The timeout is not cancelled here. setData cancels it on each path that reports
            // immediately, but leaves it running while images are pre-cached.
            setData(appLovinAd);
        }

        private void setData(AppLovinAd appLovinAd) {
            setTitle(appLovinAd.getTitle());
            setCallToAction(appLovinAd.getCallToAction());
            setText(appLovinAd.getText());
            setCustomEventType(CustomEventType.APP_LOVIN_NATIVE);
            setTimestamp(System.currentTimeMillis());
            setWeight(weight);
            setExpireTime(expireTime);

            impressionUrl = appLovinAd.getImpressionUrl();
            setImpressionDestinationUrl(impressionUrl);
            clickUrl = appLovinAd.getClickUrl();
            setClickDestinationUrl(clickUrl);

            String iconImageUrl = appLovinAd.getIconUrl();
            String mainImageUrl = appLovinAd.getBannerUrl();

            // An empty or null URL gets a NativeImage built without a URL instead.
            if (!TextUtils.isEmpty(mainImageUrl)) {
                setMainImage(new NativeImage(mainImageUrl));
            } else {
                setMainImage(new NativeImage());
            }

            if (!TextUtils.isEmpty(iconImageUrl)) {
                setIconImage(new NativeImage(iconImageUrl));
            } else {
                setIconImage(new NativeImage());
            }

            // The listener takes a list, so this single ad is wrapped in a one-element list.
            final List<AppLovinStaticNativeAd> nativeAds = new ArrayList<AppLovinStaticNativeAd>();
            nativeAds.add(this);

            // if (isPrepareCoverImage), network should download cover image at adapter level and
            // return an instance of ImageListener till to complete
            if (!isPrepareIcon && !isPrepareBanner) {
                handler.removeCallbacksAndMessages(null);
                if (customEventListener != null) {
                    customEventListener.onNativeAdLoaded(nativeAds);
                    customEventListener = null;
                }
            } else {
                // Only requested, non-empty URLs are collected. For example, isPrepareBanner true
                // and isPrepareIcon false with both URLs present yields a list holding just the
                // banner URL.
                final List<String> imageUrlList = new ArrayList<>();
                if (isPrepareBanner && !TextUtils.isEmpty(mainImageUrl)) {
                    imageUrlList.add(mainImageUrl);
                }
                if (isPrepareIcon && !TextUtils.isEmpty(iconImageUrl)) {
                    imageUrlList.add(iconImageUrl);
                }
                if (!imageUrlList.isEmpty()) {
                    // The timeout stays armed during the download. If it fires first, the listener
                    // is null by the time onImagesCached runs, and nothing more is reported.
                    NativeImageHelper.preCacheImages(AppLovinNative.this.context, imageUrlList, new NativeImageHelper.ImageListener() {
                        @Override
                        public void onImagesCached(ArrayList<ImageLoader.ImageContainer> imageContainerList) {
                            handler.removeCallbacksAndMessages(null);
                            // A null or empty result counts as IMAGE_DOWNLOAD_FAILURE even though
                            // the download did not call onImagesFailedToCache.
                            if (imageContainerList == null || imageContainerList.isEmpty()) {
                                if (customEventListener != null) {
                                    customEventListener.onNativeAdFailed(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                                    customEventListener = null;
                                }
                                return;
                            }
                            int size = imageContainerList.size();
                            ImageLoader.ImageContainer imageContainer;
                            // Containers are matched to images by request URL, not by position. If
                            // banner and icon share one URL, the else-if updates only the main
                            // image.
                            for (int i=0; i<size; i++) {
                                imageContainer = imageContainerList.get(i);
                                if (imageContainer != null) {
                                    if (!TextUtils.isEmpty(mainImageUrl) && mainImageUrl.equals(imageContainer.getRequestUrl())) {
                                        // Replaces the URL-only NativeImage set earlier with one
                                        // that also carries the downloaded bitmap.
                                        setMainImage(new NativeImage(mainImageUrl, new BitmapDrawable(AppLovinNative.this.context.getResources(), imageContainer.getBitmap())));
                                    } else if (!TextUtils.isEmpty(iconImageUrl) && iconImageUrl.equals(imageContainer.getRequestUrl())) {
                                        setIconImage(new NativeImage(iconImageUrl, new BitmapDrawable(AppLovinNative.this.context.getResources(), imageContainer.getBitmap())));
                                    }
                                }
                            }
                            // Success is reported even if some containers were null and their
                            // images kept no bitmap.
                            if (customEventListener != null) {
                                customEventListener.onNativeAdLoaded(nativeAds);
                                customEventListener = null;
                            }
                        }

                        @Override
                        public void onImagesFailedToCache(NativeErrorCode errorCode) {
                            handler.removeCallbacksAndMessages(null);
                            if (customEventListener != null) {
                                customEventListener.onNativeAdFailed(errorCode);
                                customEventListener = null;
                            }
                        }
                    });
                } else {
                    // Preparation was requested but every requested URL was empty, so nothing can
                    // be cached and the load fails with IMAGE_URL_EMPTY.
                    handler.removeCallbacksAndMessages(null);
                    if (customEventListener != null) {
                        customEventListener.onNativeAdFailed(NativeErrorCode.IMAGE_URL_EMPTY);
                        customEventListener = null;
                    }
                }
            }
        }


        @Override
        public void prepare(@Nullable StaticNativeViewHolder staticNativeViewHolder) {
            super.prepare(staticNativeViewHolder);

            // The tracker is created once, bound to the first mainView seen, and reused on later
            // prepare calls.
            if (impressionTracker == null) {
                impressionTracker = new ImpressionTracker(staticNativeViewHolder.mainView);
            }

            // The main image view is preferred for impression tracking, with the title view as
            // fallback; if both are null, no view is tracked.
            if (staticNativeViewHolder.mainImageView != null) {
                impressionTracker.addView(staticNativeViewHolder.mainImageView, this);
            } else if (staticNativeViewHolder.titleView != null) {
                impressionTracker.addView(staticNativeViewHolder.titleView, this);
            }

            if (nativeClickHandler != null) {
                // The old listener is cleared before the new one is set, so preparing the same
                // view twice leaves a single click listener.
                nativeClickHandler.clearOnClickListener(staticNativeViewHolder.mainView);
                nativeClickHandler.setOnClickListener(staticNativeViewHolder.mainView, this);
            }
        }

        @Override
        public void recordImpression(View view) {
            // Reports to the SDK using the impression URL stored by setData, then notifies the
            // base class. Before a load, that URL is still null.
            AdEventHandler.reportImpression(AppLovinNative.this.context, impressionUrl);
            notifyAdImpressed();
        }

        @Override
        public void handleClick(@Nullable View view) {
            // Passes the click URL stored by setData to the SDK before the base class is notified.
            AdEventHandler.handleClick(AppLovinNative.this.context, clickUrl);

            notifyAdClicked();
        }

        @Override
        public void clear(View view) {
            // Detaches every tracked view and the click listener, but keeps the tracker for reuse
            // by a later prepare.
            super.clear(view);
            if (impressionTracker != null) {
                impressionTracker.clear();
            }
            if (nativeClickHandler != null) {
                nativeClickHandler.clearOnClickListener(view);
            }
        }

        @Override
        public void destroy() {
            super.destroy();
            // Cancels any pending timeout and drops the listener, so nothing is reported after
            // destroy, even if an SDK or image callback arrives later.
            handler.removeCallbacksAndMessages(null);
            customEventListener = null;
            if (impressionTracker != null) {
                impressionTracker.destroy();
            }
        }
    }

}
