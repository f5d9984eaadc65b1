/*
 * Adapts a Google Mobile Ads native ad request to the custom-event interface. loadNativeAd reads
 * its settings from localExtras, builds an AdmobStaticNativeAd and starts its load. The inner ad
 * registers content and/or app-install listeners on an AdLoader and arms a handler timeout. On
 * success it copies the headline, body, call to action and image URLs into the StaticNativeAd
 * fields, optionally downloading images through NativeImageHelper before reporting. Each result
 * path cancels pending handler messages before reporting to the shared CustomEventNativeListener,
 * which the failure paths and destroy set to null so later callbacks stay silent; prepare later
 * binds the loaded ad to a holder's views and starts impression tracking.
 */
package org.galvalor.stark.nativeads.adapter;

import static org.galvalor.stark.nativeads.NativeErrorCode.CONNECTION_ERROR;
import static org.galvalor.stark.nativeads.NativeErrorCode.IMAGE_DOWNLOAD_FAILURE;
import static org.galvalor.stark.nativeads.NativeErrorCode.NETWORK_INVALID_REQUEST;
import static org.galvalor.stark.nativeads.NativeErrorCode.NETWORK_INVALID_STATE;
import static org.galvalor.stark.nativeads.NativeErrorCode.NETWORK_TIMEOUT;
import static org.galvalor.stark.nativeads.NativeErrorCode.UNSPECIFIED;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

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

/**
 * Custom-event adapter for the Google Mobile Ads native formats; it keeps a reference only to the
 * ad built by its most recent loadNativeAd call.
 */
public class AdmobNative extends CustomEventNative{

    private final static String TAG = "Stark.AdmobNative";
    private final static boolean DEBUG = false;
    /**
     * The ad built by the latest loadNativeAd call; it stays null when the unit id was missing,
     * and destroy forwards to it.
     */
    private AdmobStaticNativeAd mAdmobStaticNativeAd;

    /**
     * Requires "admob_unit_id" in localExtras; when it is present, the six other keys must also be
     * present with exactly the boxed types cast below (Long, Boolean, Float, AdmobNativeType),
     * because unboxing a missing value throws NullPointerException and a different boxed type
     * throws ClassCastException. Without the unit id the listener gets UNSPECIFIED synchronously.
     * It returns this in both cases, and the real result arrives later through the listener;
     * serverExtras is not read.
     */
    @Override
    protected AdmobNative loadNativeAd(@NonNull final Context context,
                      @NonNull final CustomEventNativeListener customEventNativeListener,
                      @NonNull Map<String, Object> localExtras,
                      @NonNull final Map<String, String> serverExtras) {
        if (localExtras.get("admob_unit_id") != null) {
            String admobUnitId = (String) localExtras.get("admob_unit_id");
            // Milliseconds, later handed to Handler.postDelayed by startWaitingTimeout.
            long timeoutDuration = (long) localExtras.get("admob_timeout_duration");
            boolean isPrepareBanner = (boolean) localExtras.get("ad_prepare_image");
            boolean isPrepareIcon = (boolean) localExtras.get("ad_prepare_icon");
            float weight = (float) localExtras.get("network_weight");
            long expireTime = (long) localExtras.get("key_native_expire_time");
            // Selects which formats the loader asks for; a null value would make the switch in
            // loadAd throw NullPointerException.
            AdmobNativeType admobNativeType = (AdmobNativeType) localExtras.get("admob_native_type");

             // Replaces any earlier reference, so destroy reaches only this latest ad.
             mAdmobStaticNativeAd = new AdmobStaticNativeAd(context, admobUnitId,  timeoutDuration,
                    isPrepareIcon, isPrepareBanner, weight, expireTime, admobNativeType, customEventNativeListener);

            // Starts the request and the timeout, then returns before any result is known.
            mAdmobStaticNativeAd.loadAd();
        } else {
            customEventNativeListener.onNativeAdFailed(UNSPECIFIED);
        }
        return this;
    }

    /**
     * Reports whether the Google Mobile Ads native classes are on the classpath by loading
     * NativeAd reflectively. ClassNotFoundException is an Exception, so a missing class yields
     * false. Class.forName either returns a class or throws, so reaching the null check means
     * true.
     */
    @Override
    protected boolean isSupport() {
        try {
            Class c = Class.forName("com.google.android.gms.ads.formats.NativeAd");
            if (null != c) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Does nothing when no ad was created, either because loadNativeAd was never called or because
     * the unit id was missing.
     */
    @Override
    protected void destroy() {
        if (mAdmobStaticNativeAd != null) {
            mAdmobStaticNativeAd.destroy();
        }
    }

    /**
     * One native ad request together with its result. The same object holds the request state and
     * is the ad delivered to the listener, so its title, images and nativeAd are filled in place
     * before onNativeAdLoaded.
     */
    static class AdmobStaticNativeAd extends StaticNativeAd{
        private final static String TAG = "Stark.Admob.NativeAd";
        private final static boolean DEBUG = false;
        @NonNull private final Context mContext;
        @NonNull private final String mUnitId;
        @NonNull private boolean isPrepareIcon;
        @NonNull private boolean isPrepareBanner;
        /**
         * The 15 seconds here is only an initial value; the constructor always overwrites it with
         * the caller's timeout.
         */
        @NonNull private long mTimeoutDuration = 15 * 1000;//default timeout duration

        @NonNull AdmobNativeType mAdmobNativeType;
        /**
         * Built with the no-argument constructor, so it binds to the looper of the thread that
         * creates this object; that thread must have a Looper, and the timeout runs on it. The
         * timeout runnable is the only thing this class posts, so removeCallbacksAndMessages(null)
         * is how each result path cancels the timeout.
         */
        private Handler mMainHandler = new Handler();
        @NonNull
        private CustomEventNativeListener mCustomEventNativeListener;
        /**
         * True after destroy or after the timeout fires; the loader callbacks check it and drop
         * late results. loadAd sets it back to false once the request is sent.
         */
        private boolean isDestroyed;
        private NativeClickHandler mNativeClickHandler;


        /**
         * Null until a content or app-install ad arrives; destroy and prepare choose their branch
         * by its runtime type.
         */
        @NonNull private NativeAd nativeAd;

        /**
         * Created by the first prepare call, bound to that holder's mainView, and reused by later
         * calls.
         */
        private ImpressionTracker mImpressionTracker;


        AdmobStaticNativeAd(@NonNull final Context context, @NonNull final String unitId, @NonNull long timeout,
                            @NonNull boolean isPrepareIcon, @NonNull boolean isPrepareBanner,
                            @NonNull float weight, @NonNull long expireTime,
                            @NonNull AdmobNativeType admobNativeType,
                            @NonNull final CustomEventNativeListener customEventNativeListener) {
            // Keeps the application context rather than the caller's, and the format views built
            // in prepare use this same context.
            mContext = context.getApplicationContext();
            mUnitId = unitId;
            this.isPrepareIcon = isPrepareIcon;
            this.isPrepareBanner = isPrepareBanner;
            this.mTimeoutDuration = timeout;
            this.mAdmobNativeType = admobNativeType;
            this.mCustomEventNativeListener = customEventNativeListener;
            mNativeClickHandler = new NativeClickHandler(mContext);
            setWeight(weight);
            setExpireTime(expireTime);
        }

        /**
         * Order matters. The flag and the null listener silence any callback still in flight, the
         * handler purge cancels the timeout, and only then is the SDK ad released. When nativeAd
         * is still null, neither instanceof test matches and nothing is released.
         */
        @Override
        public void destroy() {
            isDestroyed = true;
            mCustomEventNativeListener = null;
            mMainHandler.removeCallbacksAndMessages(null);
            if (nativeAd instanceof NativeContentAd) {
                ((NativeContentAd) nativeAd).destroy();
            } else if (nativeAd instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) nativeAd).destroy();
            }
        }

        /**
         * Converts the SDK's CharSequence assets to String while keeping null as null, whereas
         * String.valueOf would give the text "null".
         */
        private static String asString(CharSequence value) {
            return value == null ? null : value.toString();
        }


        /**
         * Registers the format listeners chosen by mAdmobNativeType, then a failure listener and
         * the native options, sends one request, and finally arms the timeout. With ALL, both
         * listeners are registered, and whichever format the server returns fills this ad.
         */
        void loadAd() {
            AdLoader.Builder builder = new AdLoader.Builder(mContext, mUnitId);
            switch (mAdmobNativeType) {
                case CONTENT_AD:
                    forContentAd(builder);
                    break;
                case INSTALL_AD:
                    forAppInstallAd(builder);
                    break;
                // ALL and any other value fall through to registering both formats.
                case ALL:
                default:
                    forContentAd(builder);
                    forAppInstallAd(builder);
                    break;
            }
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    if (isDestroyed) {
                        return;
                    }
                    mMainHandler.removeCallbacksAndMessages(null);
                    if (mCustomEventNativeListener != null) {
                        NativeErrorCode errorCode = null;
                        switch (i) {
                            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                errorCode = NETWORK_INVALID_STATE;
                                break;
                            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                errorCode = NETWORK_INVALID_REQUEST;
                                break;
                            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                errorCode = CONNECTION_ERROR;
                                break;
                            case AdRequest.ERROR_CODE_NO_FILL:
                                errorCode = NativeErrorCode.NETWORK_NO_FILL;
                                break;
                        }
                        if (mCustomEventNativeListener != null) {
                            mCustomEventNativeListener.onNativeAdFailed(errorCode);
                            mCustomEventNativeListener = null;
                        }
                    }

                }

                @Override
                public void onAdLeftApplication() {
                    notifyAdClicked();
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                }
            });

            // Makes the SDK return image URIs rather than loaded drawables, which is why setData
            // reads getUri() and downloads images itself when pre-caching is requested.
            NativeAdOptions admobOptions = new NativeAdOptions.Builder()
                    .setReturnUrlsForImageAssets(true)
                    .build();


            builder.withNativeAdOptions(admobOptions);

            AdLoader adLoader = builder.build();

            // The request carries no targeting or extras.
            adLoader.loadAd(new PublisherAdRequest.Builder().build());

            // Cleared only after the request is sent; besides destroy, the timeout below is the
            // only path that sets it to true again.
            isDestroyed = false;
            startWaitingTimeout();
        }

        /**
         * Stores a received content ad and hands it to setData, which reports success. A null ad
         * cancels the timeout and reports NETWORK_INVALID_STATE once. Results that arrive after
         * destroy or after the timeout are ignored.
         */
        private void forContentAd(AdLoader.Builder builder) {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    if (isDestroyed) {
                        return;
                    }
                    if (contentAd != null) {
                        AdmobStaticNativeAd.this.nativeAd = contentAd;
                        AdmobStaticNativeAd.this.setData(contentAd);
                    } else {
                        mMainHandler.removeCallbacksAndMessages(null);
                        if (mCustomEventNativeListener != null) {
                            mCustomEventNativeListener.onNativeAdFailed(NETWORK_INVALID_STATE);
                            mCustomEventNativeListener = null;
                        }
                    }
                }
            });
        }

        /**
         * Same flow as forContentAd but for the app-install format; when both are registered,
         * either one can fill this ad.
         */
        private void forAppInstallAd(AdLoader.Builder builder) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd installAd) {
                    if (isDestroyed) {
                        return;
                    }
                    if (installAd != null) {
                        AdmobStaticNativeAd.this.nativeAd = installAd;
                        AdmobStaticNativeAd.this.setData(installAd);
                    } else {
                        mMainHandler.removeCallbacksAndMessages(null);
                        if (mCustomEventNativeListener != null) {
                            mCustomEventNativeListener.onNativeAdFailed(NETWORK_INVALID_STATE);
                            mCustomEventNativeListener = null;
                        }
                    }
                }
            });
        }

        /**
         * Copies the ad's assets into the StaticNativeAd fields and decides how images are
         * delivered. Only the first image becomes the main image, and the content ad's logo or the
         * install ad's icon becomes the icon. Success is reported immediately with URL-only images
         * when no download is needed, or from the download callback otherwise.
         */
        private void setData(NativeAd ad) {
            setCustomEventType(CustomEventType.ADMOB_NATIVE);
            setTimestamp(System.currentTimeMillis());
            setContentObject(ad);
            List<NativeAd.Image> images;
            NativeAd.Image icon;
            if (ad instanceof NativeContentAd) {
                NativeContentAd contentAd = (NativeContentAd) ad;
                // String.valueOf turns a null headline into the text "null", and Html.fromHtml
                // strips any markup, so the title is set as plain text.
                Spanned spanned = Html.fromHtml(String.valueOf(contentAd.getHeadline()));
                if (spanned != null) {
                    setTitle(spanned.toString());
                }
                setText(asString(contentAd.getBody()));
                setCallToAction(asString(contentAd.getCallToAction()));
                // The advertiser is stored under "advertiserForAd", whereas the install branch
                // stores the store name under "storeForAd", so readers must use the key that
                // matches the format.
                addExtra("advertiserForAd", asString(contentAd.getAdvertiser()));
                images = contentAd.getImages();
                icon = contentAd.getLogo();
            } else {
                NativeAppInstallAd installAd = (NativeAppInstallAd) ad;
                Spanned spanned = Html.fromHtml(String.valueOf(installAd.getHeadline()));
                if (spanned != null) {
                    setTitle(spanned.toString());
                }
                setText(asString(installAd.getBody()));
                setCallToAction(asString(installAd.getCallToAction()));
                addExtra("storeForAd", asString(installAd.getStore()));
                images = installAd.getImages();
                icon = installAd.getIcon();
            }
            String bannerImgUrl = null;
            String iconImgUrl = null;
            // Guards against an empty list, a null first element and a null URI; any of these
            // leaves bannerImgUrl null.
            if (images != null && images.size() > 0 && images.get(0) != null) {
                if (images.get(0).getUri() != null) {
                    bannerImgUrl = images.get(0).getUri().toString();
                }
            }
            if (icon != null) {
                if (icon.getUri() != null) {
                    iconImgUrl = icon.getUri().toString();
                }
            }
            // Worked case: with isPrepareBanner true, isPrepareIcon false and both URLs present,
            // imageUrl holds only the banner URL, the icon gets an empty NativeImage, and the
            // download result later sets only the main image.
            if (isPrepareIcon || isPrepareBanner) {
                List<String> imageUrl = new ArrayList<>();
                // A flag that is set but paired with an empty URL takes the else branch and gets
                // an empty NativeImage, the same as when the flag is off.
                if (isPrepareBanner && !TextUtils.isEmpty(bannerImgUrl)) {
                    imageUrl.add(bannerImgUrl);
                } else {
                    setMainImage(new NativeImage());
                }
                if (isPrepareIcon && !TextUtils.isEmpty(iconImgUrl)) {
                    imageUrl.add(iconImgUrl);
                } else {
                    setIconImage(new NativeImage());
                }
                // Reporting waits for the download only when at least one URL was queued.
                if (!imageUrl.isEmpty()) {
                    final String bannerUrl = bannerImgUrl;
                    final String iconUrl = iconImgUrl;
                    // The timeout stays armed during the download, so a slow download can end in
                    // NETWORK_TIMEOUT; if the timeout fires first, the listener is already null
                    // and these callbacks report nothing.
                    NativeImageHelper.preCacheImages(mContext, imageUrl, new NativeImageHelper.ImageListener() {
                        @Override
                        public void onImagesCached(ArrayList<ImageLoader.ImageContainer> imageContainerList) {
                            mMainHandler.removeCallbacksAndMessages(null);
                            if (imageContainerList == null || imageContainerList.isEmpty()) {
                                if (mCustomEventNativeListener != null) {
                                    mCustomEventNativeListener.onNativeAdFailed(IMAGE_DOWNLOAD_FAILURE);
                                }
                            } else {
                                int size = imageContainerList.size();
                                for (int index = 0; index < size; index++) {
                                    ImageLoader.ImageContainer imageContainer = imageContainerList.get(index);
                                    if (imageContainer == null) {
                                        continue;
                                    }
                                    // The banner is checked first, so a container whose URL equals
                                    // both the banner and the icon URL is used only for the main
                                    // image.
                                    if (!TextUtils.isEmpty(bannerUrl) && bannerUrl.equals(imageContainer.getRequestUrl())) {
                                        NativeImage mainNativeImage = new NativeImage(bannerUrl,
                                                new BitmapDrawable(mContext.getResources(), imageContainer.getBitmap()));
                                        setMainImage(mainNativeImage);
                                    } else if (!TextUtils.isEmpty(iconUrl) && iconUrl.equals(imageContainer.getRequestUrl())) {
                                        NativeImage iconNativeImage =
                                                new NativeImage(iconUrl, new BitmapDrawable(mContext.getResources(), imageContainer.getBitmap()));
                                        setIconImage(iconNativeImage);
                                    }
                                }
                                // The listener takes a list, and each success report in this class
                                // passes a list holding just this one ad.
                                ArrayList<AdmobStaticNativeAd> list = new ArrayList<>();
                                list.add(AdmobStaticNativeAd.this);
                                if (mCustomEventNativeListener != null) {
                                    mCustomEventNativeListener.onNativeAdLoaded(list);
                                }
                            }
                        }

                        @Override
                        public void onImagesFailedToCache(NativeErrorCode errorCode) {
                            mMainHandler.removeCallbacksAndMessages(null);
                            if (mCustomEventNativeListener != null) {
                                mCustomEventNativeListener.onNativeAdFailed(errorCode);
                            }
                        }
                    });
                } else {
                    // Reached when the flags are on but nothing was queued, for example when both
                    // URLs are empty. The NativeImages are built from the URLs alone, which may be
                    // null, and they overwrite the empty images set above.
                    NativeImage iconNativeImage =
                            new NativeImage(iconImgUrl);
                    setIconImage(iconNativeImage);
                    NativeImage mainNativeImage = new NativeImage(bannerImgUrl);
                    setMainImage(mainNativeImage);

                    mMainHandler.removeCallbacksAndMessages(null);
                    ArrayList<AdmobStaticNativeAd> list = new ArrayList<>();
                    list.add(AdmobStaticNativeAd.this);
                    if (mCustomEventNativeListener != null) {
                        mCustomEventNativeListener.onNativeAdLoaded(list);
                    }

                }
            } else {
                // With neither flag set, no image is downloaded: the caller receives URL-only
                // NativeImages, and success is reported at once.
                NativeImage iconNativeImage =
                        new NativeImage(iconImgUrl);
                setIconImage(iconNativeImage);
                NativeImage mainNativeImage = new NativeImage(bannerImgUrl);
                setMainImage(mainNativeImage);

                mMainHandler.removeCallbacksAndMessages(null);
                ArrayList<AdmobStaticNativeAd> list = new ArrayList<>();
                list.add(AdmobStaticNativeAd.this);
                if (mCustomEventNativeListener != null) {
                    mCustomEventNativeListener.onNativeAdLoaded(list);
                }

            }

        }

        /**
         * Undoes what prepare set up on a view: it clears the impression tracker, which is kept
         * for the next prepare, and removes the click handler's listener from the view.
         */
        @Override
        public void clear(@NonNull final View view) {
            super.clear(view);
            if (this.mImpressionTracker != null) {
                mImpressionTracker.clear();
            }
            if (mNativeClickHandler != null) {
                mNativeClickHandler.clearOnClickListener(view);
            }

        }

        /**
         * Creates a fresh NativeContentAdView or NativeAppInstallAdView, points its asset views at
         * the holder's views and attaches the SDK ad. The format view is added to
         * adChoiceViewGroup only when the holder has one, and the group's earlier children are
         * removed first so repeated prepare calls do not stack views. Impression tracking watches
         * mainImageView, or titleView when there is no main image view. Any exception is caught
         * and ignored, which can leave the views partly bound.
         */
        @Override
        public void prepare(@NonNull StaticNativeViewHolder staticNativeViewHolder) {

            try {

                if (mNativeClickHandler != null && staticNativeViewHolder.mainView != null) {
                    mNativeClickHandler.clearOnClickListener(staticNativeViewHolder.mainView);
                }


                if (nativeAd instanceof NativeContentAd) {

                    NativeContentAdView nativeContentAdView = new NativeContentAdView(mContext);
                    nativeContentAdView.setHeadlineView(staticNativeViewHolder.titleView);
                    nativeContentAdView.setBodyView(staticNativeViewHolder.textView);
                    nativeContentAdView.setCallToActionView(staticNativeViewHolder.callToActionView);
                    nativeContentAdView.setLogoView(staticNativeViewHolder.iconImageView);
                    nativeContentAdView.setImageView(staticNativeViewHolder.mainImageView);
                    nativeContentAdView.setNativeAd(nativeAd);
                    if (staticNativeViewHolder.adChoiceViewGroup != null
                            && staticNativeViewHolder.adChoiceViewGroup instanceof ViewGroup) {
                        ViewGroup adChoiceViewGroup = staticNativeViewHolder.adChoiceViewGroup;
                        adChoiceViewGroup.removeAllViews();
                        nativeContentAdView.setClickable(false);
                        adChoiceViewGroup.addView(nativeContentAdView);
                    }
                } else {
                    NativeAppInstallAdView nativeAppInstallAdView = new NativeAppInstallAdView(mContext);
                    nativeAppInstallAdView.setHeadlineView(staticNativeViewHolder.titleView);
                    nativeAppInstallAdView.setBodyView(staticNativeViewHolder.textView);
                    nativeAppInstallAdView.setCallToActionView(staticNativeViewHolder.callToActionView);
                    nativeAppInstallAdView.setIconView(staticNativeViewHolder.iconImageView);
                    nativeAppInstallAdView.setImageView(staticNativeViewHolder.mainImageView);
                    nativeAppInstallAdView.setNativeAd(nativeAd);
                    if (staticNativeViewHolder.adChoiceViewGroup != null
                            && staticNativeViewHolder.adChoiceViewGroup instanceof ViewGroup) {
                        ViewGroup adChoiceViewGroup = staticNativeViewHolder.adChoiceViewGroup;
                        adChoiceViewGroup.removeAllViews();
                        nativeAppInstallAdView.setClickable(false);
                        adChoiceViewGroup.addView(nativeAppInstallAdView);
                    }
                }
                // Bound to the first holder's mainView; later prepare calls with a different
                // holder reuse this tracker and only add views to it.
                if (mImpressionTracker == null) {
                    mImpressionTracker = new ImpressionTracker(staticNativeViewHolder.mainView);
                }
                if (staticNativeViewHolder.mainImageView != null) {
                    mImpressionTracker.addView(staticNativeViewHolder.mainImageView, this);

                } else {
                    mImpressionTracker.addView(staticNativeViewHolder.titleView, this);
                }

            } catch (Exception e) {

            }
        }

        /**
         * Ignores which view was seen and reports one impression through notifyAdImpressed.
         */
        @Override
        public void recordImpression(@NonNull final View view) {
            notifyAdImpressed();
        }

        /**
         * Purges earlier messages so that only one timeout is pending, then after mTimeoutDuration
         * ms marks the ad destroyed and reports NETWORK_TIMEOUT once. Example: with 15000 ms, a
         * content ad arriving at 16 seconds finds isDestroyed true and is dropped. Releasing the
         * SDK ad is still left to destroy.
         */
        private void startWaitingTimeout() {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isDestroyed = true;
                    if (mCustomEventNativeListener != null) {
                        mCustomEventNativeListener.onNativeAdFailed(NETWORK_TIMEOUT);
                        mCustomEventNativeListener = null;
                    }
                }
            }, mTimeoutDuration);
        }
    }

    /**
     * Chooses which loader listeners loadAd registers: content only, app install only, or both.
     */
    public enum AdmobNativeType {
        CONTENT_AD,
        INSTALL_AD,
        ALL
        }


}
