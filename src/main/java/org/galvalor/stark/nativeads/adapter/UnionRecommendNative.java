/*
 * Loads recommended app offers from ZurichLib as native ads and reports a single outcome to the
 * listener: loaded ads, no fill, an image failure or a timeout. loadNativeAd reads request
 * settings from localExtras, starts a background load, and arms a 15 second timeout on the main
 * handler. The load result comes back on the UI thread, where offers are picked, with those
 * matching the requested category tag first, and wrapped as UnionStaticNativeAd objects. For a
 * one-ad request with image preparation turned on, the chosen ad's images are pre-cached before it
 * is delivered. Every outcome path delivers only while mCustomEventNativeListener is non-null and
 * then nulls it, so whichever of result, timeout or destroy comes first wins.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.calnelix.zurich.AdvertisingItem;
import org.calnelix.zurich.AdvertisingProfile;
import org.calnelix.zurich.ZurichLib;
import org.calnelix.zurich.utils.JSONUtil;
import org.json.JSONException;
import org.json.JSONObject;
import org.galvalor.stark.nativeads.CustomEventNative;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeClickHandler;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.StaticNativeViewHolder;
import org.galvalor.stark.nativeads.impression.ImpressionTracker;

public class UnionRecommendNative extends CustomEventNative {

    private static final String TAG = "UnionRecommendNative";
    private static final boolean DEBUG = false;

    private Context mContext;
    private CustomEventNativeListener mCustomEventNativeListener;
    /**
     * Created on the thread that constructs this object, so it uses that thread's Looper; it only
     * ever holds the timeout runnable, so removeCallbacksAndMessages(null) cancels the timeout.
     */
    private Handler mMainHandler = new Handler();
    /**
     * Fifteen seconds, in milliseconds, before onTimeout reports NETWORK_TIMEOUT.
     */
    private long mTimeoutDuration = 15 * 1000;

    private int mEntryType;
    private int mPosition;
    private int mSubType;
    private float mWeight;
    private boolean mPrepareIcon;
    private boolean mPrepareBanner;
    private int mNativeCount;
    private int mCategoryId;
    private boolean mForceMatchCategory;


    @Override
    protected UnionRecommendNative loadNativeAd(@NonNull final Context context, @NonNull final CustomEventNativeListener listener, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) {
        // Only these three keys are checked; the other extras below are cast and unboxed straight
        // into primitives, so the caller must supply them as well, with the right boxed types.
        if (localExtras.get("union_entry_id") == null
                || localExtras.get("union_subtype") == null
                || localExtras.get("union_position") == null) {
            listener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
            return this;
        }

        mContext = context;
        mPrepareIcon = (Boolean) localExtras.get("ad_prepare_icon");
        mPrepareBanner = (Boolean) localExtras.get("ad_prepare_image");
        mEntryType = (Integer) localExtras.get("union_entry_id");
        mNativeCount = (Integer) localExtras.get("ad_num");
        mSubType = (Integer) localExtras.get("union_subtype");
        mPosition = (Integer) localExtras.get("union_position");
        mWeight = (Float) localExtras.get("network_weight");
        mCategoryId = (Integer) localExtras.get("union_recommend_category_id");
        mForceMatchCategory = (Boolean) localExtras.get("union_recommend_force_match_category");

        mCustomEventNativeListener = listener;
        // The load is started before the timeout is armed; its result is handed to the UI thread
        // executor, so it cannot run between these two calls when this method is called on the UI
        // thread.
        startLoadUnionOffer();
        startWaitingTimeout();
        return this;
    }

    private void startLoadUnionOffer() {
        // The callable blocks inside future.get(), which is why it runs on
        // Task.BACKGROUND_EXECUTOR rather than the UI thread.
        Task.call(new Callable<Object>() {
            @Override
            public AdvertisingProfile call() throws Exception {
                AdvertisingProfile profile = null;
                try {
                    ZurichLib zurichLib = ZurichLib.getInstance(mContext);
                    profile = zurichLib.getCachedOffers(mEntryType, mSubType, mPosition);
                    // Refresh the offer list when nothing usable is cached
                    if (profile == null || profile.appList == null || profile.isExpired()) {
                        Future<Integer> future = zurichLib.updateOfferList(mEntryType, mSubType, mPosition);
                        future.get();
                        profile = zurichLib.getCachedOffers(mEntryType, mSubType, mPosition);
                    }
                } catch (Exception ignore) {
                }
                return profile;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public Boolean then(Task<Object> objectTask) throws Exception {
                // A null listener means the timeout already fired or destroy ran, so a late result
                // is dropped here.
                if (objectTask != null && mCustomEventNativeListener != null) {
                    onUnionAdTaskResult((AdvertisingProfile) objectTask.getResult());
                }
                return true;
            }
        }, Task.UI_THREAD_EXECUTOR).makeVoid();
    }

    @Override
    protected boolean isSupport() {
        // Class.forName throws ClassNotFoundException rather than returning null when a class is
        // missing; that exception is caught and the method returns false.
        try {
            Class zurichClass = Class.forName("org.calnelix.zurich.AdvertisingItem");
            Class taskClass = Class.forName("bolts.Task");
            if (zurichClass != null && taskClass != null) {
                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }


    @Override
    protected void destroy() {
        // Cancelling the timeout and dropping the listener means neither a pending load result nor
        // the timeout can report anything after destroy.
        mMainHandler.removeCallbacksAndMessages(null);
        mCustomEventNativeListener = null;
    }

    private void onUnionAdTaskResult(final AdvertisingProfile resultProfile) {

        // A null profile, a missing list or an empty list is treated as no fill; the timeout is
        // cancelled first so it cannot fire a second failure.
        if (resultProfile == null || resultProfile.appList == null || resultProfile.appList.isEmpty()) {
            mMainHandler.removeCallbacksAndMessages(null);
            if (mCustomEventNativeListener != null) {
                mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                mCustomEventNativeListener = null;
            }
        } else {
            onNativeAdsLoaded(resultProfile);
        }
    }

    private void onNativeAdsLoaded(AdvertisingProfile resultProfile) {
        ArrayList<StaticNativeAd> nativeAds = new ArrayList<>();

        List<AdvertisingItem> appList = resultProfile.appList;

        // Shuffling the profile's own list randomises which offers are chosen; the category pass
        // below also removes the picked items from that same list.
        Collections.shuffle(resultProfile.appList);
        String category = getCategoryTagString(mCategoryId);
        // Take offers tagged with the requested category first
        if (!TextUtils.isEmpty(category)) {
            // Example: shuffled list [A(game), B, C(game)], mNativeCount 2, category id 1
            // ("game"): at i=0, A is removed and i-- leaves the next check at index 0 (B, no
            // match); at i=1, C is removed and the loop stops with two ads.
            for (int i = 0; nativeAds.size() < mNativeCount && i < appList.size(); i++) {
                AdvertisingItem advertisingItem = appList.get(i);
                if (advertisingItem.tags != null && advertisingItem.tags.contains(category)) {
                    UnionStaticNativeAd unionStaticNativeAd = getAd(resultProfile, appList.remove(i));
                    nativeAds.add(unionStaticNativeAd);
                    i--;
                }
            }
        }

        // Fill up with the remaining offers unless the category must match
        if (!mForceMatchCategory && mNativeCount - nativeAds.size() > 0 && appList.size() > 0) {
            for (int i = 0; nativeAds.size() < mNativeCount && i < appList.size(); i++) {
                UnionStaticNativeAd unionStaticNativeAd = getAd(resultProfile, appList.get(i));
                nativeAds.add(unionStaticNativeAd);
            }

        }

        if (nativeAds.size() == 0) {
            mMainHandler.removeCallbacksAndMessages(null);
            if (mCustomEventNativeListener != null) {
                mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                mCustomEventNativeListener = null;
            }
        } else {
            // Multi-ad requests are delivered at once with URL-only images; only a one-ad request
            // goes through image pre-caching.
            if (mNativeCount > 1) {
                mMainHandler.removeCallbacksAndMessages(null);
                if (mCustomEventNativeListener != null) {
                    mCustomEventNativeListener.onNativeAdLoaded(nativeAds);
                    mCustomEventNativeListener = null;
                }
            } else {
                onSingleNativeAdLoaded(nativeAds);
            }
        }

    }

    private void onSingleNativeAdLoaded(final ArrayList<StaticNativeAd> nativeAds) {
        final StaticNativeAd staticNativeAd = nativeAds.get(0);
        // Despite its name, bannerImage holds the icon URL, and mainImage holds the main image
        // URL.
        String bannerImage = staticNativeAd.getIconImage() == null ? null : staticNativeAd.getIconImage().getUrl();
        String mainImage = staticNativeAd.getMainImage() == null ? null : staticNativeAd.getMainImage().getUrl();
        final List<String> urls = new ArrayList<>();

        // With neither preparation flag set, the ad is delivered as is.
        if (mPrepareIcon || mPrepareBanner) {
            // The main image URL is queued before the icon URL; empty URLs are skipped.
            if (mPrepareBanner && !TextUtils.isEmpty(mainImage)) {
                urls.add(mainImage);
            }
            if (mPrepareIcon && !TextUtils.isEmpty(bannerImage)) {
                urls.add(bannerImage);
            }

            if (!urls.isEmpty()) {
                final String finalBannerImage = bannerImage;
                final String finalMainImage = mainImage;
                NativeImageHelper.preCacheImages(mContext, urls, new NativeImageHelper.ImageListener() {
                    @Override
                    public void onImagesCached(ArrayList<ImageLoader.ImageContainer> imageContainers) {
                        // Caching finished, so the timeout is cancelled before the result is
                        // examined.
                        mMainHandler.removeCallbacksAndMessages(null);

                        if (imageContainers != null && !imageContainers.isEmpty()) {

                            // Each cached container is matched back by its request URL. If the
                            // main and icon URLs are equal, only the main image gets the bitmap,
                            // because the main image is checked first.
                            for (int i = 0, size = imageContainers.size(); i < size; i++) {
                                ImageLoader.ImageContainer imageContainer = imageContainers.get(i);
                                if (imageContainer != null) {
                                    String url = imageContainer.getRequestUrl();
                                    if (!TextUtils.isEmpty(finalMainImage) && finalMainImage.equals(url)) {
                                        // The URL-only NativeImage set in setData is replaced with
                                        // one carrying the downloaded bitmap.
                                        NativeImage mainImage = new NativeImage(finalMainImage, new BitmapDrawable(mContext.getResources(), imageContainer.getBitmap()));
                                        staticNativeAd.setMainImage(mainImage);
                                    } else if (!TextUtils.isEmpty(finalBannerImage) && finalBannerImage.equals(url)) {
                                        NativeImage iconImage = new NativeImage(finalBannerImage, new BitmapDrawable(mContext.getResources(), imageContainer.getBitmap()));
                                        staticNativeAd.setIconImage(iconImage);
                                    }
                                }

                            }

                            if (mCustomEventNativeListener != null) {
                                mCustomEventNativeListener.onNativeAdLoaded(nativeAds);
                                mCustomEventNativeListener = null;
                            }

                        } else {
                            // An empty or null container list counts as a download failure, even
                            // though the cache callback reported success.
                            if (mCustomEventNativeListener != null) {
                                mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                                mCustomEventNativeListener = null;
                            }
                        }

                    }

                    @Override
                    public void onImagesFailedToCache(NativeErrorCode errorCode) {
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
                    mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.IMAGE_URL_EMPTY);
                    mCustomEventNativeListener = null;
                }
            }

        } else {
            mMainHandler.removeCallbacksAndMessages(null);
            if (mCustomEventNativeListener != null) {
                mCustomEventNativeListener.onNativeAdLoaded(nativeAds);
                mCustomEventNativeListener = null;
            }
        }

    }


    /**
     * Every ad from one profile shares that profile's expire time and timestamp and this request's
     * weight. The request keys are copied into the ad's extras alongside the offer fields that
     * setData adds.
     */
    private UnionStaticNativeAd getAd(AdvertisingProfile advertisingProfile, AdvertisingItem advertisingItem) {
        final UnionStaticNativeAd unionStaticNativeAd = new UnionStaticNativeAd(mContext, advertisingItem);
        unionStaticNativeAd.setExpireTime(advertisingProfile.expireTime);
        unionStaticNativeAd.setTimestamp(advertisingProfile.timestamp);
        unionStaticNativeAd.setWeight(mWeight);
        unionStaticNativeAd.addExtra("union_entry_id", mEntryType);
        unionStaticNativeAd.addExtra("union_subtype", mSubType);
        unionStaticNativeAd.addExtra("union_position", mPosition);
        unionStaticNativeAd.addExtra("union_recommend_category_id", mCategoryId);
        return unionStaticNativeAd;
    }

    /**
     * Maps ids 1 to 9 to offer tag strings; any other id returns null, and the category pass in
     * onNativeAdsLoaded is then skipped.
     */
    private String getCategoryTagString(int category) {
        String categoryString = null;
        switch (category) {
            case 1:
                categoryString = "game";
                break;
            case 2:
                categoryString = "social";
                break;
            case 3:
                categoryString = "entertain";
                break;
            case 4:
                categoryString = "shopping";
                break;
            case 5:
                categoryString = "photo";
                break;
            case 6:
                categoryString = "news";
                break;
            case 7:
                categoryString = "tools";
                break;
            case 8:
                categoryString = "life";
                break;
            case 9:
                categoryString = "media";
                break;
        }

        return categoryString;
    }

    private void startWaitingTimeout() {
        // Clears any earlier timeout, so only one is ever pending.
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onTimeout();
            }
        }, mTimeoutDuration);
    }

    private void onTimeout() {
        // Does nothing if a result was already delivered or destroy ran, because both paths null
        // the listener.
        if (mCustomEventNativeListener != null) {
            mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
            mCustomEventNativeListener = null;
        }
    }

    /**
     * Wraps one AdvertisingItem as a StaticNativeAd and reports impressions and clicks through the
     * base class notify methods.
     */
    public static class UnionStaticNativeAd extends StaticNativeAd {

        private static final String TAG = "UnionStaticNativeAd";
        private static final boolean DEBUG = false;

        private ImpressionTracker mImpressionTracker;
        private NativeClickHandler mNativeClickHandler;

        UnionStaticNativeAd(Context context, AdvertisingItem advertisingItem) {
            // The click handler is created once per ad here, while the impression tracker is
            // created lazily in prepare.
            mNativeClickHandler = new NativeClickHandler(context);
            setData(advertisingItem);
        }

        @Override
        public void clear(@NonNull View view) {
            super.clear(view);

            if (mImpressionTracker != null) {
                mImpressionTracker.clear();
            }

            if (mNativeClickHandler != null) {
                mNativeClickHandler.clearOnClickListener(view);
            }
        }

        @Override
        public void destroy() {
            if (mImpressionTracker != null) {
                mImpressionTracker.destroy();
            }
        }

        private void setData(AdvertisingItem advertisingItem) {
            setCustomEventType(CustomEventType.UNION_RECOMMEND_NATIVE);
            setTitle(advertisingItem.label);
            setText(advertisingItem.description);
            // Call-to-action text comes from key "1" of the item's JSON extra, defaulting to an
            // empty string. If the extra is empty or not valid JSON, the call-to-action is never
            // set.
            String extra = advertisingItem.extra;
            try {
                if (!TextUtils.isEmpty(extra)) {
                    JSONObject jsonObject = new JSONObject(extra);
                    String action = JSONUtil.getString(jsonObject, "1", "");
                    setCallToAction(action);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Images start with only a URL; onSingleNativeAdLoaded may later swap in versions
            // carrying bitmaps.
            setMainImage(new NativeImage(advertisingItem.bannerUrl));
            setIconImage(new NativeImage(advertisingItem.iconUrl));

            addExtra("union_package_name", advertisingItem.packageName);
            addExtra("union_action_type", String.valueOf(advertisingItem.action));
            addExtra("union_download_url", advertisingItem.downloadUrl);
            addExtra("union_impression_url", advertisingItem.impressionUrl);
            addExtra("union_adid", advertisingItem.adId);
            addExtra("union_click_url", advertisingItem.clickUrl);
        }

        @Override
        public void prepare(@NonNull StaticNativeViewHolder staticNativeViewHolder) {

            // The tracker is bound to the mainView of the first holder prepared and is reused on
            // later prepare calls.
            if (mImpressionTracker == null) {
                mImpressionTracker = new ImpressionTracker(staticNativeViewHolder.mainView);
            }

            if (mImpressionTracker != null) {
                // Only one view is registered for impressions: the main image view if present,
                // otherwise the title view. If both are absent, nothing is tracked.
                if (staticNativeViewHolder.mainImageView != null) {
                    mImpressionTracker.addView(staticNativeViewHolder.mainImageView, this);
                } else if (staticNativeViewHolder.titleView != null) {
                    mImpressionTracker.addView(staticNativeViewHolder.titleView, this);
                }
            }
            if (mNativeClickHandler != null) {
                // Clearing before setting keeps repeated prepare calls on the same view from
                // stacking click listeners.
                mNativeClickHandler.clearOnClickListener(staticNativeViewHolder.mainView);
                mNativeClickHandler.setOnClickListener(staticNativeViewHolder.mainView, this);
            }
        }

        @Override
        public void recordImpression(@NonNull View view) {
            // Called back through the impression tracker registered in prepare; it only forwards
            // to the base class notification.
            notifyAdImpressed();
        }

        @Override
        public void handleClick(@NonNull View view) {

            // Reached through the click listener set on mainView in prepare; it only forwards to
            // the base class notification.
            notifyAdClicked();

        }


    }


}
