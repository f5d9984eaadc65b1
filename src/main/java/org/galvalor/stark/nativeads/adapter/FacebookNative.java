/*
 * Adapts the Facebook Audience Network SDK to the CustomEventNative contract. loadNativeAd reads
 * the placement id, ad count, timeout, weight, expiry and unit id from localExtras and builds a
 * loader. A request for more than one ad goes to BatchFacebookNativeLoader, which uses
 * NativeAdsManager. A request for one ad goes to SingleFacebookNativeLoader, which uses a single
 * NativeAd and can pre-cache its icon and main image. Each loader posts a timeout on a Handler,
 * reports at most one success or failure, then nulls its listener so later callbacks report
 * nothing. Loaded ads are wrapped in FacebookStaticNativeAd, which copies the creative fields,
 * forwards clicks and impressions, and binds views for interaction.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.ImpressionListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.nativeads.CustomEventNative;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.StarkNativeEvent;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.StaticNativeViewHolder;
import org.galvalor.stark.nativeads.impression.ImpressionTracker;

public class FacebookNative extends CustomEventNative {

    private static final String TAG = "Stark.FB.FacebookNative";
    private static final boolean DEBUG = false;
    /**
     * Holds the loader from the latest loadNativeAd call so destroy can cancel it; it is null
     * before a load, after a parameter failure and after destroy.
     */
    private StaticNativeAdLoader mFacebookNativeAdLoader = null;

    @Override
    protected FacebookNative loadNativeAd(@NonNull final Context context, @NonNull final CustomEventNativeListener customEventNativeListener,
                                          final Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // Fails at once with NETWORK_INVALID_PARAMETER when the placement id is absent or ad_num
        // is zero or negative; no loader is built and the listener is called before this method
        // returns.
        if (localExtras.get("fb_placement_id") == null || ((Integer) localExtras.get("ad_num")) <= 0) {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
        } else {
            final String placementId = (String) localExtras.get("fb_placement_id");
            final int adNum = (Integer) localExtras.get("ad_num");
            final long timeoutDuration = (Long) localExtras.get("facebook_timeout_duration");
            final float weight = (Float) localExtras.get("network_weight");
            final long expireTime = (Long) localExtras.get("key_native_expire_time");

            // Stays -1 when ad_unit_id is absent or not an Integer, because the unboxing or cast
            // throws; the exception is printed and the ads are tagged with -1.
            int unitId = -1;
            try {
                unitId = (Integer) localExtras.get("ad_unit_id");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For example, adNum 3 takes the batch path and asks NativeAdsManager for three ads,
            // while adNum 1 takes the single path, the only one that reads the image-prepare
            // flags.
            if (adNum > 1) {
                mFacebookNativeAdLoader = new BatchFacebookNativeLoader(
                        context, placementId, timeoutDuration, adNum, weight, expireTime, unitId,
                        customEventNativeListener);
            } else {

                final boolean isPrepareIcon = (Boolean) localExtras.get("ad_prepare_icon");
                final boolean isPrepareBanner = (Boolean) localExtras.get("ad_prepare_image");

                mFacebookNativeAdLoader = new SingleFacebookNativeLoader(
                        context, placementId, isPrepareIcon, isPrepareBanner, timeoutDuration, weight, expireTime, unitId,
                        customEventNativeListener);
            }
            mFacebookNativeAdLoader.load();
        }

        // Returns before loading ends; apart from the parameter failure above, the outcome arrives
        // later through the listener.
        return this;
    }

    @Override
    protected boolean isSupport() {
        // Reports whether the Facebook SDK's NativeAd class can be found on the classpath; a
        // lookup exception such as ClassNotFoundException is swallowed and gives false.
        try {
            Class cls = Class.forName("com.facebook.ads.NativeAd");
            if (cls != null) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    protected void destroy() {
        // Later calls do nothing, because the field is nulled after the first one.
        if (mFacebookNativeAdLoader != null) {
            mFacebookNativeAdLoader.destroy();
            mFacebookNativeAdLoader = null;
        }
    }

    /**
     * Common shape of both loaders, so the adapter can start and cancel either one without knowing
     * which it built.
     */
    interface StaticNativeAdLoader {
        void load();

        void destroy();
    }

    /**
     * Loads one NativeAd, acting as its own SDK listener, and can wait for image pre-caching
     * before reporting.
     */
    static class SingleFacebookNativeLoader extends AbstractAdListener implements StaticNativeAdLoader {
        private static final String TAG = "Stark.FB.SingleLoader";
        private static final boolean DEBUG = false;
        private Context mContext;
        private CustomEventNative.CustomEventNativeListener mCustomEventNativeListener;
        private NativeAd mFacebookNativeAd;
        /**
         * Bound to the looper of the thread that builds the loader; it carries only the timeout
         * runnable, so removeCallbacksAndMessages(null) is how each path cancels the timeout.
         */
        private Handler mMainHandler = new Handler();
        /**
         * Default of 15 seconds in milliseconds; the constructor always overwrites it with the
         * caller's value.
         */
        private long mTimeoutDuration = 15 * 1000;
        private float mWeight;
        private boolean isPrepareIcon;
        private boolean isPrepareBanner;
        private long mExpireTime;
        private int mAdUnitId;

        public SingleFacebookNativeLoader(@NonNull Context context, @NonNull String placementId, @NonNull boolean isPrepareIconImage,
                                          @NonNull boolean isPrepareMainImage, @NonNull long timeoutDuration,
                                          @NonNull float weight, @NonNull long expireTime, @NonNull int unitId,
                                          @NonNull CustomEventNativeListener customEventNativeListener) {
            mContext = context;
            mWeight = weight;
            mFacebookNativeAd = new NativeAd(mContext, placementId);
            isPrepareIcon = isPrepareIconImage;
            isPrepareBanner = isPrepareMainImage;
            mTimeoutDuration = timeoutDuration;
            mCustomEventNativeListener = customEventNativeListener;
            mExpireTime = expireTime;
            mAdUnitId = unitId;
        }

        @Override
        public void load() {
            // The listener is set before loadAd so no early callback is missed, and the timeout
            // starts right after the request is sent.
            mFacebookNativeAd.setAdListener(this);
            mFacebookNativeAd.loadAd();
            startWaitingTimeout();
        }

        @Override
        public void destroy() {
            // Destroys the SDK ad, drops the listener so nothing is reported after destroy, and
            // cancels any pending timeout.
            if (mFacebookNativeAd != null) {
                mFacebookNativeAd.destroy();
                mFacebookNativeAd = null;
            }

            mCustomEventNativeListener = null;
            mMainHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // The timeout is cancelled first so it cannot report a second failure after this one.
            mMainHandler.removeCallbacksAndMessages(null);

            NativeErrorCode errorCode;
            // Maps SDK errors: NO_FILL becomes NETWORK_NO_FILL, INTERNAL_ERROR becomes
            // NETWORK_INVALID_STATE, and a null error or any other code becomes UNSPECIFIED.
            if (adError == null) {
                errorCode = NativeErrorCode.UNSPECIFIED;
            } else if (adError.getErrorCode() == AdError.NO_FILL.getErrorCode()) {
                errorCode = NativeErrorCode.NETWORK_NO_FILL;
            } else if (adError.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()) {
                errorCode = NativeErrorCode.NETWORK_INVALID_STATE;
            } else {
                errorCode = NativeErrorCode.UNSPECIFIED;
            }

            // Checking the listener for null and nulling it after the call makes the first outcome
            // the only one reported; the same pattern guards every report in both loaders.
            if (mCustomEventNativeListener != null) {
                mCustomEventNativeListener.onNativeAdFailed(errorCode);
                mCustomEventNativeListener = null;
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Accepts the callback only for this loader's own ad and only once the SDK says it is
            // loaded; any other case is reported as NETWORK_INVALID_STATE.
            if (mFacebookNativeAd.equals(ad) && mFacebookNativeAd.isAdLoaded()) {
                // Wrapping installs the wrapper's own AdListener on the same NativeAd, so from
                // here on clicks and errors go to the wrapper, not to this loader.
                final FacebookStaticNativeAd fbStaticNativeAd = new FacebookStaticNativeAd(mFacebookNativeAd, mAdUnitId);

                final ArrayList<FacebookStaticNativeAd> nativeAds = new ArrayList<>();

                fbStaticNativeAd.setWeight(mWeight);
                // A positive expire time replaces the one-hour value the wrapper sets; zero or a
                // negative value keeps the wrapper's value.
                if(mExpireTime > 0){
                    fbStaticNativeAd.setExpireTime(mExpireTime);
                }

                nativeAds.add(fbStaticNativeAd);

                // With neither image flag set, the ad is delivered at once and no image is
                // downloaded.
                if (!isPrepareIcon && !isPrepareBanner) {
                    mMainHandler.removeCallbacksAndMessages(null);
                    if (mCustomEventNativeListener != null) {
                        mCustomEventNativeListener.onNativeAdLoaded(nativeAds);
                        mCustomEventNativeListener = null;
                    }
                } else {

                    // The URLs are read back from the images the wrapper built from the SDK's
                    // cover and icon.
                    String iconImageUrl = fbStaticNativeAd.getIconImage() == null ? null : fbStaticNativeAd.getIconImage().getUrl();
                    String mainImageUrl = fbStaticNativeAd.getMainImage() == null ? null : fbStaticNativeAd.getMainImage().getUrl();

                    List<String> imageUrls = new ArrayList<>();

                    // Only flagged images with non-empty URLs are queued, main image first; for
                    // example, with the banner flag on and the icon flag off, only the main image
                    // URL is queued.
                    if (isPrepareBanner) {
                        if (!TextUtils.isEmpty(mainImageUrl)) {
                            imageUrls.add(mainImageUrl);
                        }
                    }

                    if (isPrepareIcon) {
                        if (!TextUtils.isEmpty(iconImageUrl)) {
                            imageUrls.add(iconImageUrl);
                        }
                    }

                    // If no flagged image has a URL, the else branch delivers the ad without
                    // images instead of failing.
                    if (!imageUrls.isEmpty()) {
                        final String finalMainImageUrl = mainImageUrl;
                        final String finalIconImageUrl = iconImageUrl;

                        NativeImageHelper.preCacheImages(mContext, imageUrls, new NativeImageHelper.ImageListener() {
                            @Override
                            public void onImagesCached(ArrayList<ImageLoader.ImageContainer> imageContainers) {
                                // The timeout is cancelled first; if it has already fired, the
                                // listener is null and nothing more is reported.
                                mMainHandler.removeCallbacksAndMessages(null);

                                if (imageContainers != null && !imageContainers.isEmpty()) {
                                    final int size = imageContainers.size();
                                    for (int i = 0; i < size; i++) {
                                        final ImageLoader.ImageContainer imageContainer = imageContainers.get(i);

                                        if (imageContainer != null) {
                                            // Each container is matched by its request URL, main
                                            // image first, so if the icon and main image share one
                                            // URL only the main image gets the bitmap. A matched
                                            // image is replaced by a NativeImage that carries the
                                            // downloaded bitmap.
                                            if (!TextUtils.isEmpty(finalMainImageUrl)
                                                    && finalMainImageUrl.equals(imageContainer.getRequestUrl())) {

                                                fbStaticNativeAd.setMainImage(new NativeImage(finalMainImageUrl,
                                                        new BitmapDrawable(mContext.getResources(), imageContainer.getBitmap())));

                                            } else if (!TextUtils.isEmpty(finalIconImageUrl)
                                                    && finalIconImageUrl.equals(imageContainer.getRequestUrl())) {

                                                fbStaticNativeAd.setIconImage(new NativeImage(finalIconImageUrl,
                                                        new BitmapDrawable(mContext.getResources(), imageContainer.getBitmap())));
                                            }
                                        }
                                    }

                                    // Delivered even if some containers matched nothing; only a
                                    // null or empty result counts as IMAGE_DOWNLOAD_FAILURE.
                                    if (mCustomEventNativeListener != null) {
                                        mCustomEventNativeListener.onNativeAdLoaded(nativeAds);
                                        mCustomEventNativeListener = null;
                                    }
                                } else {
                                    if (mCustomEventNativeListener != null) {
                                        mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                                        mCustomEventNativeListener = null;
                                    }
                                }
                            }

                            @Override
                            public void onImagesFailedToCache(NativeErrorCode errorCode) {
                                // The helper's own error code is passed through unchanged.
                                mMainHandler.removeCallbacksAndMessages(null);
                                if (mCustomEventNativeListener != null) {
                                    mCustomEventNativeListener.onNativeAdFailed(errorCode);
                                    mCustomEventNativeListener = null;
                                }
                            }
                        });
                    } else {
                        mMainHandler.removeCallbacksAndMessages(null);
                        if (mCustomEventNativeListener != null) {
                            mCustomEventNativeListener.onNativeAdLoaded(nativeAds);
                            mCustomEventNativeListener = null;
                        }
                    }
                }
            } else {
                mMainHandler.removeCallbacksAndMessages(null);

                if (mCustomEventNativeListener != null) {
                    mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_STATE);
                    mCustomEventNativeListener = null;
                }
            }
        }

        /**
         * Removing earlier callbacks first keeps at most one timeout pending if load runs more
         * than once.
         */
        private void startWaitingTimeout() {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            }, mTimeoutDuration);
        }

        /**
         * Clears the SDK ad's listeners so a late load or error callback no longer reaches this
         * loader, then reports NETWORK_TIMEOUT once.
         */
        private void onTimeout() {
            if (mFacebookNativeAd != null) {
                mFacebookNativeAd.setAdListener(null);
                mFacebookNativeAd.setImpressionListener(null);
            }

            if (mCustomEventNativeListener != null) {
                mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                mCustomEventNativeListener = null;
            }
        }
    }

    /**
     * Loads several ads at once through NativeAdsManager and reports them as one list; it does not
     * pre-cache images.
     */
    static class BatchFacebookNativeLoader implements StaticNativeAdLoader, NativeAdsManager.Listener {
        private Context mContext;
        private CustomEventNative.CustomEventNativeListener mCustomEventNativeListener;
        private NativeAdsManager mNativeAdsManager;
        private Handler mMainHandler = new Handler();
        private long mTimeoutDuration = 15 * 1000;
        private float mWeight;
        //native广告有效期
        private long mExpireTime;
        private int mAdUnitId;

        public BatchFacebookNativeLoader(@NonNull Context context, @NonNull String placementId,@NonNull long timeoutDuration, @NonNull int adNum,
                                         @NonNull float weight, @NonNull long expireTime, @NonNull int adUnitId,
                                         @NonNull CustomEventNativeListener customEventNativeListener) {
            mContext = context;
            mWeight = weight;
            // adNum only sets how many ads the manager requests; it is not kept in a field.
            mNativeAdsManager = new NativeAdsManager(mContext, placementId, adNum);
            mTimeoutDuration = timeoutDuration;
            mCustomEventNativeListener = customEventNativeListener;
            mExpireTime = expireTime;
            mAdUnitId = adUnitId;
        }

        @Override
        public void load() {
            // Does nothing once destroy or a timeout has dropped the manager.
            if (mNativeAdsManager != null) {
                mNativeAdsManager.setListener(this);
                mNativeAdsManager.loadAds();

                startWaitingTimeout();
            }
        }

        @Override
        public void destroy() {
            if (mNativeAdsManager != null) {
                // Auto refresh is stopped before the manager is dropped.
                mNativeAdsManager.disableAutoRefresh();
                mNativeAdsManager = null;
            }

            mCustomEventNativeListener = null;
            mMainHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onAdsLoaded() {
            mMainHandler.removeCallbacksAndMessages(null);

            // A null manager here means a timeout or destroy came first, so the late result is
            // dropped without any report.
            if (mNativeAdsManager != null) {
                final NativeAdsManager adsManager = mNativeAdsManager;
                int size = adsManager.getUniqueNativeAdCount();

                if (size > 0) {
                    final ArrayList<FacebookStaticNativeAd> staticNativeAds = new ArrayList<>();

                    // Pulls one ad for each unique ad counted; null returns are skipped, so the
                    // list can be shorter than the count, even empty, and is still delivered as a
                    // success. Each ad gets the same weight, expiry and unit id.
                    for (int i = 0; i < size; i++) {
                        final NativeAd nativeAd = adsManager.nextNativeAd();
                        if (nativeAd != null) {
                            final FacebookStaticNativeAd fbAd = new FacebookStaticNativeAd(nativeAd, mAdUnitId);
                            fbAd.setWeight(mWeight);
                            if(mExpireTime > 0){
                                fbAd.setExpireTime(mExpireTime);
                            }
                            staticNativeAds.add(fbAd);
                        }
                    }

                    if (mCustomEventNativeListener != null) {
                        mCustomEventNativeListener.onNativeAdLoaded(staticNativeAds);
                        mCustomEventNativeListener = null;
                    }

                } else {
                    // A unique count of zero is reported as NETWORK_NO_FILL.
                    if (mCustomEventNativeListener != null) {
                        mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                        mCustomEventNativeListener = null;
                    }
                }
            }
        }

        @Override
        public void onAdError(AdError adError) {
            mMainHandler.removeCallbacksAndMessages(null);

            if (mCustomEventNativeListener != null) {
                // Uses the same error mapping as the single loader.
                if (adError == null) {
                    mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                } else if (adError.getErrorCode() == AdError.NO_FILL.getErrorCode()) {
                    mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                } else if (adError.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()) {
                    mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_STATE);
                } else {
                    mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                }

                mCustomEventNativeListener = null;
            }
        }

        private void startWaitingTimeout() {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            }, mTimeoutDuration);
        }

        /**
         * Unlike the single loader, a timeout here discards the manager, which also turns any
         * later onAdsLoaded into a no-op.
         */
        private void onTimeout() {
            if (mNativeAdsManager != null) {
                mNativeAdsManager.disableAutoRefresh();
                mNativeAdsManager = null;
            }

            if (mCustomEventNativeListener != null) {
                mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                mCustomEventNativeListener = null;
            }
        }
    }

    /**
     * Wraps one loaded NativeAd as a StaticNativeAd: the constructor copies title, body, images,
     * call to action and social context, and links clicks and impressions to the base class
     * notifications.
     */
    public static class FacebookStaticNativeAd extends StaticNativeAd implements ImpressionListener {
        private NativeAd mNative;
        private ImpressionTracker mImpressionTracker;
        private int mAdUnitId;

        public FacebookStaticNativeAd(@NonNull NativeAd nativeAd, int adUnitId) {
            this.mNative = nativeAd;
            mAdUnitId = adUnitId;
            wrapNativeAd();
            // The raw SDK ad is kept as the content object.
            setContentObject(nativeAd);
        }

        private void wrapNativeAd() {
            // Error and load callbacks are ignored here. A click notifies the base class, then
            // logs event 1 with the unit id, the Facebook type and the raw ad.
            this.mNative.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                    notifyAdClicked();

                    StarkNativeEvent.getInstance().onEvent(1,mAdUnitId,CustomEventType.FACEBOOK_NATIVE,mNative);
                }
            });
            this.mNative.setImpressionListener(this);

            setCustomEventType(CustomEventType.FACEBOOK_NATIVE);
            setTitle(this.mNative.getAdTitle());
            setText(this.mNative.getAdBody());
            // Records when the ad was wrapped, alongside the expiry set next.
            setTimestamp(System.currentTimeMillis());
            //DO:缓存1小时
            setExpireTime(60*60*1000L);

            NativeAd.Image facebookImage = this.mNative.getAdCoverImage();
            // A missing cover or icon gets an empty NativeImage, so this method never leaves
            // either image null.
            if (facebookImage != null) {
                setMainImage(new NativeImage(facebookImage.getUrl()));
            } else {
                setMainImage(new NativeImage());
            }

            NativeAd.Image facebookIconImage = this.mNative.getAdIcon();
            if (facebookIconImage != null) {
                setIconImage(new NativeImage(facebookIconImage.getUrl()));
            } else {
                setIconImage(new NativeImage());
            }

            setCallToAction(this.mNative.getAdCallToAction());
            // The social context has no field of its own and is carried as the extra
            // "socialContextForAd".
            addExtra("socialContextForAd", this.mNative.getAdSocialContext());
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // The SDK's impression logging leads to the same notification as recordImpression.
            notifyAdImpressed();
        }

        @Override
        public void recordImpression(@NonNull final View view) {
            notifyAdImpressed();
        }

        @Override
        public void prepare(@NonNull final StaticNativeViewHolder staticNativeViewHolder) {
            // The SDK gets the whole main view for clicks. One ImpressionTracker rooted at the
            // main view is built on the first prepare and reused. The main image view is watched
            // when present, otherwise the title view; with neither, no view is added.
            super.prepare(staticNativeViewHolder);
            if (this.mNative != null) {
                this.mNative.registerViewForInteraction(staticNativeViewHolder.mainView);
            }

            if (mImpressionTracker == null) {
                mImpressionTracker = new ImpressionTracker(staticNativeViewHolder.mainView);
            }

            if (staticNativeViewHolder.mainImageView != null) {
                mImpressionTracker.addView(staticNativeViewHolder.mainImageView, this);
            } else if (staticNativeViewHolder.titleView != null) {
                mImpressionTracker.addView(staticNativeViewHolder.titleView, this);
            }
        }

        @Override
        public void clear(@NonNull final View view) {
            // Undoes prepare: the view is unregistered from the SDK and the tracker is cleared but
            // kept for reuse.
            super.clear(view);

            if (mNative != null) {
                mNative.unregisterView();
            }
            if (mImpressionTracker != null) {
                mImpressionTracker.clear();
            }
        }


        @Override
        public void destroy() {
            // Destroys the SDK ad and the tracker; the fields stay set afterwards.
            super.destroy();

            if (mNative != null) {
                mNative.destroy();
            }

            if (mImpressionTracker != null) {
                mImpressionTracker.destroy();
            }
        }
    }
}
