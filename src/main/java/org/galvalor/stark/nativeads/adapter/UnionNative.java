/*
 * Loads native ads from the ZurichLib offer cache for one entry type, subtype and position, and
 * turns each AdvertisingItem into a UnionStaticNativeAd for the CustomEventNativeListener.
 * loadNativeAd checks the extras, starts a background Bolts task and posts a 15-second timeout on
 * mMainHandler. The task either reuses cached offers or refreshes them, then hands the profile to
 * a UI-thread continuation, which picks single or batch delivery. A per-entry loop index kept in
 * SimpleLoopIdxCache rotates through the offer list across calls. Every outcome path cancels the
 * timeout and sets the listener to null after calling it, so only the first outcome is reported.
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
import org.galvalor.stark.nativeads.UnionAdEventHandler;
import org.galvalor.stark.nativeads.cache.SimpleLoopIdxCache;
import org.galvalor.stark.nativeads.impression.ImpressionTracker;

/**
 * The listener field also acts as a "not yet reported" flag: every success, failure and timeout
 * path checks it for null, calls it, then clears it.
 */
public class UnionNative extends CustomEventNative {
    protected static final String TAG = "UnionNative";
    protected static final boolean DEBUG = false;

    /**
     * A Handler built with no Looper is bound to the Looper of the thread that creates this
     * object, so onTimeout runs on that thread.
     */
    protected Handler mMainHandler = new Handler();

    protected Context mContext;
    protected CustomEventNative.CustomEventNativeListener mCustomEventNativeListener;
    /**
     * 15000 ms, so onTimeout fires 15 seconds after startWaitingTimeout unless a result path
     * removes the callback first.
     */
    private long mTimeoutDuration = 15000L;

    protected int mEntryType;
    protected int mSubType;
    protected int mPosition;
    protected int mNativeCount;
    protected boolean bPrepareIcon;
    protected boolean bPrepareBanner;
    protected float mWeight;

    @Override
    protected UnionNative loadNativeAd(@NonNull Context context,
                                       @NonNull CustomEventNative.CustomEventNativeListener customEventNativeListener,
                                       @NonNull Map<String, Object> localExtras,
                                       @NonNull Map<String, String> serverExtras) {
        // Only these three keys are checked here; ad_prepare_icon, ad_prepare_image, ad_num and
        // network_weight are unboxed below with no null check, so callers must supply them as
        // well.
        if (localExtras.get("union_entry_id") == null
                || localExtras.get("union_subtype") == null
                || localExtras.get("union_position") == null) {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
            return this;
        }

        mContext = context;
        bPrepareIcon = (Boolean) localExtras.get("ad_prepare_icon");
        bPrepareBanner = (Boolean) localExtras.get("ad_prepare_image");
        mEntryType = (int) localExtras.get("union_entry_id");
        mNativeCount = (int) localExtras.get("ad_num");
        mSubType = (int) localExtras.get("union_subtype");
        mPosition = (int) localExtras.get("union_position");
        mWeight = (float) localExtras.get("network_weight");
        mCustomEventNativeListener = customEventNativeListener;
        startLoadUnionOffer();
        // Any result path clears this timeout with removeCallbacksAndMessages, and destroy clears
        // it too.
        startWaitingTimeout();
        return this;
    }

    protected void startLoadUnionOffer() {
        Task.call(new Callable<Object>() {
            @Override
            public AdvertisingProfile call() throws Exception {
                AdvertisingProfile advertisingProfile = null;
                try {
                    // The loop index is read before the cache is checked, because whether the
                    // cached list can still serve this request depends on how far the rotation has
                    // advanced.
                    int loopIdx = getIndex();
                    int needNum = mNativeCount;
                    ZurichLib zurichLib = ZurichLib.getInstance(mContext);

                    advertisingProfile = zurichLib.getCachedOffers(mEntryType, mSubType, mPosition);
                    if (advertisingProfile != null && advertisingProfile.appList != null) {
                        int listSize = advertisingProfile.appList.size();
                        // Cached offers are reused while they are valid and still hold enough ads past the loop index
                        if (advertisingProfile != null
                                && !advertisingProfile.isExpired()
                                && ((needNum == 1 && loopIdx < listSize)
                                || needNum <= listSize - loopIdx)) {
                            return advertisingProfile;
                        }
                    }
                    // The index is reset to 0 before the refresh, so the new list is served from
                    // its start.
                    putIndex(0);
                    Future<Integer> futureTask = zurichLib.updateOfferList(mEntryType, mSubType, mPosition);
                    // This blocks the background thread until the refresh completes. Its Integer
                    // result is ignored and the cache is read again. If anything throws, the
                    // method returns the profile it read last, which may be the stale cached one
                    // or null.
                    futureTask.get();
                    advertisingProfile = zurichLib.getCachedOffers(mEntryType, mSubType, mPosition);
                } catch (Exception e) {
                }
                return advertisingProfile;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public Boolean then(Task<Object> task) throws Exception {
                // A null listener means the ad was destroyed or a timeout was already reported, so
                // the result is dropped and the loop index is left unchanged.
                if (task != null && mCustomEventNativeListener != null) {
                    AdvertisingProfile advertisingProfile = (AdvertisingProfile) task.getResult();
                    onUnionAdTaskResult(advertisingProfile);
                }
                return true;
            }
        }, Task.UI_THREAD_EXECUTOR).makeVoid();
    }

    /**
     * Support is reported only when both classes load by reflection. Class.forName throws instead
     * of returning null, so a missing class ends in the catch block and returns false.
     */
    @SuppressWarnings("unused")
    @Override
    protected boolean isSupport() {
        boolean ret = false;
        try {
            Class advertisingItemClass = Class.forName("org.calnelix.zurich.AdvertisingItem");
            Class taskClass = Class.forName("bolts.Task");
            if (advertisingItemClass != null && taskClass != null) {
                ret = true;
            }
        } catch (Exception ignore) {
        }
        return ret;
    }

    @Override
    protected void destroy() {
        // Cancelling the timeout and dropping the listener makes any later background result be
        // ignored at the continuation's null check.
        mMainHandler.removeCallbacksAndMessages(null);
        mCustomEventNativeListener = null;
    }

    protected void onUnionAdTaskResult(AdvertisingProfile advertisingProfile) {
        // A null profile, including one from a faulted task whose getResult is null, is reported
        // as NETWORK_NO_FILL in the same way as an empty list.
        if (advertisingProfile == null || advertisingProfile.appList == null
                || advertisingProfile.appList.isEmpty()) {
            mMainHandler.removeCallbacksAndMessages(null);
            if (mCustomEventNativeListener != null) {
                mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                mCustomEventNativeListener = null;
            }
            return;
        }

        // A count of 1 or less takes the single path, which is the only path that can prefetch
        // images.
        if (mNativeCount > 1) {
            onBatchNativeAdsLoaded(advertisingProfile);
        } else {
            onSingleNativeAdLoaded(advertisingProfile);
        }
    }

    protected void onSingleNativeAdLoaded(AdvertisingProfile advertisingProfile) {
        int loopIdx = getIndex();
        // The index wraps only when it is past the end. For example, with 3 ads and a stored index
        // of 3, item 0 is served and 1 is stored for the next call.
        if (loopIdx >= advertisingProfile.appList.size()) {
            loopIdx = 0;
        }
        AdvertisingItem advertisingItem = advertisingProfile.appList.get(loopIdx);

        loopIdx++;
        putIndex(loopIdx);
        final UnionStaticNativeAd staticNativeAd = new UnionStaticNativeAd(mContext, advertisingItem, getCustomEventType());
        staticNativeAd.setExpireTime(advertisingProfile.expireTime);
        staticNativeAd.setTimestamp(advertisingProfile.timestamp);
        staticNativeAd.setWeight(mWeight);
        staticNativeAd.addExtra("union_entry_id", mEntryType);
        staticNativeAd.addExtra("union_subtype", mSubType);
        staticNativeAd.addExtra("union_position", mPosition);

        final ArrayList<StaticNativeAd> adArrayList = new ArrayList<StaticNativeAd>();
        adArrayList.add(staticNativeAd);

        // These URLs come from the URL-only NativeImages set in setData. They are used both to
        // request downloads and to match the returned containers back to the main or icon slot.
        final String iconUrl = staticNativeAd.getIconImage() == null
                ? null : staticNativeAd.getIconImage().getUrl();
        final String mainUrl = staticNativeAd.getMainImage() == null
                ? null : staticNativeAd.getMainImage().getUrl();

        List<String> requestUrl = new ArrayList<String>();
        // Banner and icon are prefetched only when their flag is set and the URL is non-empty; the
        // banner is requested first.
        if (bPrepareIcon || bPrepareBanner) {
            if (bPrepareBanner && !TextUtils.isEmpty(mainUrl)) {
                requestUrl.add(mainUrl);
            }

            if (bPrepareIcon && !TextUtils.isEmpty(iconUrl)) {
                requestUrl.add(iconUrl);
            }

            if (!requestUrl.isEmpty()) {
                NativeImageHelper.preCacheImages(mContext, requestUrl, new NativeImageHelper.ImageListener() {
                    @Override
                    public void onImagesCached(ArrayList<ImageLoader.ImageContainer> imageContainers) {
                        // The timeout is cancelled before either outcome is reported, so it cannot
                        // fire after an image result.
                        mMainHandler.removeCallbacksAndMessages(null);
                        if (imageContainers == null || imageContainers.isEmpty()) {
                            if (mCustomEventNativeListener != null) {
                                mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                                mCustomEventNativeListener = null;
                            }
                            return;
                        }

                        int size = imageContainers.size();
                        for (int i = 0; i < size; i++) {
                            ImageLoader.ImageContainer imageContainer = imageContainers.get(i);
                            if (imageContainer != null) {
                                // Containers are matched by request URL. The continue means a
                                // container matching the main URL is never also applied to the
                                // icon, so when both URLs are equal the icon keeps its URL-only
                                // image.
                                if (!TextUtils.isEmpty(mainUrl) && mainUrl.equals(imageContainer.getRequestUrl())) {
                                    staticNativeAd.setMainImage(
                                            new NativeImage(mainUrl, new BitmapDrawable(mContext.getResources(), imageContainer.getBitmap())));
                                    continue;
                                }

                                if (!TextUtils.isEmpty(iconUrl) && iconUrl.equals(imageContainer.getRequestUrl())) {
                                    staticNativeAd.setIconImage(
                                            new NativeImage(iconUrl, new BitmapDrawable(mContext.getResources(), imageContainer.getBitmap())));
                                }
                            }

                        }

                        // The ad is delivered even if some containers were null or matched neither
                        // URL; those slots keep their URL-only images.
                        if (mCustomEventNativeListener != null) {
                            mCustomEventNativeListener.onNativeAdLoaded(adArrayList);
                            mCustomEventNativeListener = null;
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
                // Both flags may be set with no usable URL, and in that case the ad is delivered
                // at once without any download.
                mMainHandler.removeCallbacksAndMessages(null);
                if (mCustomEventNativeListener != null) {
                    mCustomEventNativeListener.onNativeAdLoaded(adArrayList);
                    mCustomEventNativeListener = null;
                }
            }
        } else {
            mMainHandler.removeCallbacksAndMessages(null);
            if (mCustomEventNativeListener != null) {
                mCustomEventNativeListener.onNativeAdLoaded(adArrayList);
                mCustomEventNativeListener = null;
            }
        }
    }

    /**
     * The index is keyed only by mEntryType, so requests for different subtypes or positions under
     * one entry type share a single rotation.
     */
    protected int getIndex() {
        return SimpleLoopIdxCache.getInstance().get(mEntryType);
    }

    protected void putIndex(int index) {
        SimpleLoopIdxCache.getInstance().put(mEntryType, index);
    }

    /**
     * The batch path does not wrap within a call. For example, with 5 ads, a start index of 3 and
     * mNativeCount 3, only items 3 and 4 are returned and 5 is stored; the next call starts again
     * at 0.
     */
    protected void onBatchNativeAdsLoaded(AdvertisingProfile advertisingProfile) {
        ArrayList<StaticNativeAd> nativeAdsList = new ArrayList<StaticNativeAd>();
        int adsSize = advertisingProfile.appList.size();
        int startIndex = getIndex();
        if (startIndex >= adsSize) {
            startIndex = 0;
        }

        int index = startIndex;
        // The loop also stops at the end of the list, so fewer than mNativeCount ads may be
        // delivered. No images are prefetched on this path.
        for (int i = startIndex; nativeAdsList.size() < mNativeCount && i < adsSize; i++) {
            AdvertisingItem advertisingItem = advertisingProfile.appList.get(i);

            UnionStaticNativeAd oneNativeAd = new UnionStaticNativeAd(mContext, advertisingItem, getCustomEventType());
            oneNativeAd.setExpireTime(advertisingProfile.expireTime);
            oneNativeAd.setTimestamp(advertisingProfile.timestamp);
            oneNativeAd.setWeight(mWeight);
            oneNativeAd.addExtra("union_entry_id", mEntryType);
            oneNativeAd.addExtra("union_subtype", mSubType);
            oneNativeAd.addExtra("union_position", mPosition);
            nativeAdsList.add(oneNativeAd);

            index++;
        }

        putIndex(index);

        mMainHandler.removeCallbacksAndMessages(null);
        if (mCustomEventNativeListener != null) {
            mCustomEventNativeListener.onNativeAdLoaded(nativeAdsList);
            mCustomEventNativeListener = null;
        }
    }

    /**
     * Pending callbacks are removed first, so at most one timeout is queued.
     */
    protected void startWaitingTimeout() {
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onTimeout();
            }
        }, mTimeoutDuration);
    }

    protected void onTimeout() {
        // The timeout only reports if no result has been delivered yet. Once it runs, the cleared
        // listener causes any late task result to be dropped.
        if (mCustomEventNativeListener != null) {
            mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
            mCustomEventNativeListener = null;
        }
    }

    /**
     * UnionStaticNativeAd checks this type to decide whether impressions and clicks are forwarded
     * to UnionAdEventHandler.
     */
    protected CustomEventType getCustomEventType() {
        return CustomEventType.UNION_OFFER;
    }

    /**
     * Wraps one AdvertisingItem. Impression tracking is set up in prepare, and clicks go through
     * NativeClickHandler to handleClick.
     */
    public static class UnionStaticNativeAd extends StaticNativeAd {
        private static final String TAG = "UnionStaticNativeAd";
        private static final boolean DEBUG = false;

        private NativeClickHandler mNativeClickHandler;
        private UnionAdEventHandler mAdEventHandler;
        private ImpressionTracker mImpressionTracker;
        private CustomEventType mCustomEventType;
        private Context mContext;

        UnionStaticNativeAd(Context context, AdvertisingItem advertisingItem, CustomEventType customEventType) {
            mContext = context;
            mNativeClickHandler = new NativeClickHandler(context);
            // The event type must be set before setData, because setData copies it into the ad.
            mCustomEventType = customEventType;
            setData(advertisingItem);
        }

        @Override
        public void clear(@NonNull View view) {
            // Detaches the impression tracker and the click listener that prepare attached to this
            // view.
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

        /**
         * The call to action is read from key "1" of the item's extra JSON, with an empty default.
         * A parse failure or an empty extra leaves it unset. Images start as URL-only and may
         * later be replaced with downloaded bitmaps by the loader.
         */
        private void setData(AdvertisingItem advertisingItem) {
            setCustomEventType(mCustomEventType);
            setTitle(advertisingItem.label);
            setText(advertisingItem.description);
            String extra = advertisingItem.extra;
            try {
                if (!TextUtils.isEmpty(extra)) {
                    setCallToAction(JSONUtil.getString(new JSONObject(extra), "1", ""));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            setMainImage(new NativeImage(advertisingItem.bannerUrl));
            setIconImage(new NativeImage(advertisingItem.iconUrl));

            addExtra("union_package_name", advertisingItem.packageName);
            addExtra("union_action_type", String.valueOf(advertisingItem.action));
            addExtra("union_download_url", advertisingItem.downloadUrl);
            addExtra("union_impression_url", advertisingItem.impressionUrl);
            addExtra("union_adid", advertisingItem.adId);
            addExtra("union_click_url", advertisingItem.clickUrl);
            // The event handler is created last, after all the union_* extras have been added.
            mAdEventHandler = new UnionAdEventHandler(mContext, this);
        }

        @Override
        public void prepare(@NonNull StaticNativeViewHolder staticNativeViewHolder) {
            // The tracker is created once and bound to the first main view; later prepare calls
            // reuse it even if the holder is different.
            if (mImpressionTracker == null) {
                mImpressionTracker = new ImpressionTracker(staticNativeViewHolder.mainView);
            }

            if (mImpressionTracker != null) {
                // The main image view is preferred for impression tracking, then the title. If
                // neither exists, no view is tracked.
                if (staticNativeViewHolder.mainImageView != null) {
                    mImpressionTracker.addView(staticNativeViewHolder.mainImageView, this);
                } else {
                    if (staticNativeViewHolder.titleView != null) {
                        mImpressionTracker.addView(staticNativeViewHolder.titleView, this);
                    }
                }
            }

            if (mNativeClickHandler != null) {
                // Clearing before setting replaces any listener already on the main view rather
                // than adding a second one.
                mNativeClickHandler.clearOnClickListener(staticNativeViewHolder.mainView);
                mNativeClickHandler.setOnClickListener(staticNativeViewHolder.mainView, this);
            }
        }

        @Override
        public void recordImpression(@NonNull View view) {
            // The impression is always signalled to the base class, but it is reported to
            // UnionAdEventHandler only for UNION_OFFER and UNION_RECOMMEND_NATIVE.
            notifyAdImpressed();
            if (mCustomEventType == CustomEventType.UNION_OFFER
                    || mCustomEventType == CustomEventType.UNION_RECOMMEND_NATIVE) {
                if (mAdEventHandler != null) {
                    mAdEventHandler.reportImpression();
                }
            }
        }

        @Override
        public void handleClick(@NonNull View view) {
            // Click handling follows the same rule as impressions: the base class is always
            // notified, and UnionAdEventHandler is called only for the two union types.
            notifyAdClicked();
            if (mCustomEventType == CustomEventType.UNION_OFFER
                    || mCustomEventType == CustomEventType.UNION_RECOMMEND_NATIVE) {
                if (mAdEventHandler != null) {
                    mAdEventHandler.handleClick();
                }
            }
        }
    }
}
