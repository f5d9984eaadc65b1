/*
 * Adapts a NativeAd from the com.my.target SDK to the StaticNativeAd model. loadNativeAd reads the
 * slot, timeout, weight, expiry and image-precache flags from localExtras, builds a
 * MyTargetStaticNativeAd and starts its load. The inner ad races the SDK load against a Handler
 * timeout, and every reporting path nulls customEventListener after calling it. The first of
 * timeout, no-ad, image failure or success is therefore the only result the listener hears. After
 * a load, prepare, recordImpression, handleClick, clear and destroy forward view tracking and
 * clicks to the SDK ad.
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
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.banners.NativePromoBanner;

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

public class MyTargetNative extends CustomEventNative {
    private static final String TAG = "MyTargetNative";
    private static final boolean DEBUG = false;

    private MyTargetStaticNativeAd myTargetStaticNativeAd;
    private Context context;

    @Override
    protected CustomEventNative loadNativeAd(@NonNull final Context context,
                                   @NonNull final CustomEventNative.CustomEventNativeListener customEventNativeListener,
                                   @NonNull final Map<String, Object> localExtras,
                                   @NonNull final Map<String, String> serverExtras) {
        this.context = context;

        // Only the slot id's presence is checked. The other five extras are unboxed directly, so
        // each must be present with that exact boxed type or the cast or unboxing throws.
        if (localExtras.get("my_target_slot_id") != null) {
            final int slotId = (Integer) localExtras.get("my_target_slot_id");
            final long timeout = (Long) localExtras.get("my_target_timeout_duration");
            final float weight = (Float) localExtras.get("network_weight");
            final long expire = (Long)localExtras.get("key_native_expire_time");
            boolean preCache1 = (Boolean) localExtras.get("ad_prepare_image");
            boolean preCache2 = (Boolean) localExtras.get("ad_prepare_icon");

            myTargetStaticNativeAd = new MyTargetStaticNativeAd(
                    context,
                    slotId,
                    timeout,
                    weight,
                    expire,
                    preCache1,
                    preCache2,
                    customEventNativeListener
            );

            myTargetStaticNativeAd.loadAd();
        } else {
            // Failure is reported synchronously and this adapter is still returned, with no inner
            // ad for destroy to act on.
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
        }
        return this;
    }

    @Override
    protected boolean isSupport() {
        // Reports support only if the SDK's NativeAd class can be loaded, so the adapter is
        // skipped when the SDK is absent.
        try {
            Class clz = Class.forName("com.my.target.nativeads.NativeAd");
            return clz != null;
        } catch (Exception e) {
        }

        return false;
    }

    @Override
    protected void destroy() {
        if (myTargetStaticNativeAd != null) {
            myTargetStaticNativeAd.destroy();
        }
    }

    /**
     * Wraps one SDK NativeAd and holds the StaticNativeAd fields filled from its banner.
     * customEventListener doubles as a once-only flag: it is cleared after the first notification.
     */
    class MyTargetStaticNativeAd extends StaticNativeAd implements NativeAd.NativeAdListener {
        private NativeClickHandler nativeClickHandler;
        private ImpressionTracker impressionTracker;
        private NativeAd promoAd;
        /**
         * Default wait in milliseconds before NETWORK_TIMEOUT is reported, replaced only by a
         * positive timeout from the extras.
         */
        private long timeoutDuration = 15000;
        private float weight;
        private long expireTime;
        private CustomEventNative.CustomEventNativeListener customEventListener;
        private int slotId;
        private boolean isPrepareBanner;
        private boolean isPrepareIcon;
        private Handler handler;

        public MyTargetStaticNativeAd(Context context,
                                      @NonNull int slotId,
                                      @NonNull long timeout,
                                      @NonNull float weight,
                                      @NonNull long expire,
                                      @NonNull boolean isPrepareBanner,
                                      @NonNull boolean isPrepareIcon,
                                      @NonNull CustomEventNative.CustomEventNativeListener customEventNativeListener
        ) {
            nativeClickHandler = new NativeClickHandler(context);
            this.slotId = slotId;

            if (timeout > 0) {
                this.timeoutDuration = timeout;
            }

            this.weight = weight;
            this.expireTime = expire;
            this.isPrepareBanner = isPrepareBanner;
            this.isPrepareIcon = isPrepareIcon;
            this.customEventListener = customEventNativeListener;
            // Created without a Looper argument, so it posts to the looper of the constructing
            // thread, which must have one. The timeout and all its cancellations go through this
            // handler.
            this.handler = new Handler();
        }

        void loadAd() {
            promoAd = new NativeAd(slotId, MyTargetNative.this.context);
            // Automatic image loading is off because images are fetched, if at all, by
            // NativeImageHelper in wrapPromoBanner.
            promoAd.setAutoLoadImages(false);
            promoAd.setListener(this);
            promoAd.load();
            // The timeout starts after load() and is removed only by a terminal callback, so it
            // also covers the later image download.
            waittingTimeout();
        }

        private void waittingTimeout() {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A null listener means another outcome was already reported, so a late
                    // timeout does nothing.
                    if (customEventListener != null) {
                        customEventListener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                        customEventListener = null;
                    }
                }
            }, timeoutDuration);
        }

        @Override
        public void onLoad(NativeAd ad) {
            // A callback for any ad other than the current promoAd is reported as a failure rather
            // than wrapped.
            if (promoAd != ad) {
                handler.removeCallbacksAndMessages(null);
                if (customEventListener != null) {
                    customEventListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_STATE);
                    customEventListener = null;
                }
                return;
            }

            NativePromoBanner banner = (NativePromoBanner) promoAd.getBanner();
            wrapPromoBanner(banner);
        }

        @Override
        public void onNoAd(String reason, NativeAd ad) {
            // No-ad is reported as UNSPECIFIED, and the SDK's reason string is not passed on.
            handler.removeCallbacksAndMessages(null);
            if (customEventListener != null) {
                customEventListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                customEventListener = null;
            }
        }

        @Override
        public void onClick(NativeAd ad) {

        }

        /**
         * Stamps the ad with the current time and with the weight and expire time from the extras,
         * then decides how images are delivered.
         */
        private void wrapPromoBanner(NativePromoBanner banner) {
            setContentObject(banner);
            setTitle(banner.getTitle());
            setCallToAction(banner.getCtaText());
            setText(banner.getDescription());
            setCustomEventType(CustomEventType.MY_TARGET_NATIVE);
            setTimestamp(System.currentTimeMillis());
            setWeight(weight);
            setExpireTime(expireTime);

            // A missing icon or image object yields a null URL. An empty NativeImage is then set,
            // so both image fields are set on every path.
            final String iconUrl = banner.getIcon() == null ? null : banner.getIcon().getUrl();
            final String mainImageUrl = banner.getImage() == null ? null : banner.getImage().getUrl();
            if (!TextUtils.isEmpty(mainImageUrl)) {
                setMainImage(new NativeImage(mainImageUrl));
            } else {
                setMainImage(new NativeImage());
            }
            if (!TextUtils.isEmpty(iconUrl)) {
                setIconImage(new NativeImage(iconUrl));
            } else {
                setIconImage(new NativeImage());
            }

            final List<MyTargetStaticNativeAd> nativeAds = new ArrayList<MyTargetStaticNativeAd>();
            // The single-element list is what onNativeAdLoaded receives on both success paths
            // below.
            nativeAds.add(this);

            // Precaching uses only URLs that are both requested and present. With isPrepareIcon
            // true, isPrepareBanner false and no icon URL, the list stays empty and the load fails
            // with IMAGE_URL_EMPTY even though the banner itself loaded.
            if (isPrepareIcon || isPrepareBanner) {
                List<String> imageUrls = new ArrayList<String>();
                if (isPrepareBanner && !TextUtils.isEmpty(mainImageUrl)) {
                    imageUrls.add(mainImageUrl);
                }
                if (isPrepareIcon && !TextUtils.isEmpty(iconUrl)) {
                    imageUrls.add(iconUrl);
                }
                if (!imageUrls.isEmpty()) {
                    final String mainUrl = mainImageUrl;
                    final String iconUrl1 = iconUrl;
                    NativeImageHelper.preCacheImages(MyTargetNative.this.context, imageUrls, new NativeImageHelper.ImageListener() {
                        @Override
                        public void onImagesCached(ArrayList<ImageLoader.ImageContainer> imageContainers) {
                            handler.removeCallbacksAndMessages(null);
                            if (imageContainers == null || imageContainers.isEmpty()) {
                                if (customEventListener != null) {
                                    customEventListener.onNativeAdFailed(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                                    customEventListener = null;
                                }
                                return;
                            }


                            // Containers are matched back to their source by request URL, so the
                            // order of the cached list does not matter. A container matching
                            // neither URL is ignored.
                            int size = imageContainers.size();
                            for (int i = 0; i < size; i++) {
                                ImageLoader.ImageContainer container = imageContainers.get(i);
                                if (container != null) {
                                    String requestUrl = container.getRequestUrl();
                                    if (!TextUtils.isEmpty(mainUrl) && mainUrl.equals(requestUrl)) {
                                        setMainImage(new NativeImage(mainUrl, new BitmapDrawable(MyTargetNative.this.context.getResources(), container.getBitmap())));
                                    } else if (!TextUtils.isEmpty(iconUrl1) && iconUrl1.equals(requestUrl)) {
                                        setIconImage(new NativeImage(iconUrl1, new BitmapDrawable(MyTargetNative.this.context.getResources(), container.getBitmap())));
                                    }
                                }

                            }
                            // Success is reported only after the bitmaps have replaced the
                            // URL-only images, so the receiver sees drawables for each cached
                            // image.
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
                    handler.removeCallbacksAndMessages(null);
                    if (customEventListener != null) {
                        customEventListener.onNativeAdFailed(NativeErrorCode.IMAGE_URL_EMPTY);
                        customEventListener = null;
                    }
                }
            } else {
                // With no precaching requested, the ad is delivered at once with URL-only images.
                handler.removeCallbacksAndMessages(null);
                if (customEventListener != null) {
                    customEventListener.onNativeAdLoaded(nativeAds);
                    customEventListener = null;
                }
            }
        }

        @Override
        public void prepare(@Nullable final StaticNativeViewHolder staticNativeViewHolder) {
            super.prepare(staticNativeViewHolder);
            // The tracker is bound to the first holder's mainView and reused on later prepare
            // calls. The main image view is tracked when present, otherwise the title view.
            if (impressionTracker == null) {
                impressionTracker = new ImpressionTracker(staticNativeViewHolder.mainView);
            }
            if (staticNativeViewHolder.mainImageView != null) {
                impressionTracker.addView(staticNativeViewHolder.mainImageView, this);
            } else if (staticNativeViewHolder.titleView != null) {
                impressionTracker.addView(staticNativeViewHolder.titleView, this);
            }
            if (nativeClickHandler != null) {
                // Clearing first stops a view prepared again from keeping an earlier click
                // listener.
                nativeClickHandler.clearOnClickListener(staticNativeViewHolder.mainView);
                nativeClickHandler.setOnClickListener(staticNativeViewHolder.mainView, this);
            }
        }

        @Override
        public void recordImpression(View view) {
            // The SDK is told of the show before the shared impression notification. handleClick
            // follows the same order for clicks.
            if (promoAd != null) {
                promoAd.handleShow();
            }
            notifyAdImpressed();
        }

        @Override
        public void handleClick(@Nullable View view) {
            if (promoAd != null) {
                promoAd.handleClick();
            }
            notifyAdClicked();
        }

        @Override
        public void clear(View view) {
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
            // Removing pending messages and nulling the listener stops a pending timeout, or a
            // late SDK or image callback, from reaching the listener after destroy.
            handler.removeCallbacksAndMessages(null);
            customEventListener = null;
            if (impressionTracker != null) {
                impressionTracker.destroy();
            }
        }
    }
}
