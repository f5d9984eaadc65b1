/*
 * Loads one interstitial for a unit id by walking the strategy array of source-and-flag:id entries
 * from InterstitialAdParameters. startLoad returns a cached wrapper if InterstitialAdCache has
 * one; otherwise loadAdWithStrategy collects the next run of entries with the same type flag, and
 * loadRealOrNative builds a native or real loader with one source per entry. A loaded ad is
 * wrapped, passed to the callback and cached. A failure, or a group with no usable source, resumes
 * after mLastLoadIndex until the strategy runs out and onAdFailed is called. Statistics events are
 * offsets from a static base code.
 */
package org.galvalor.stark.interstitial.comb;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.interstitial.CustomEventType;
import org.galvalor.stark.interstitial.InterstitialAd;
import org.galvalor.stark.interstitial.InterstitialAdLoader;
import org.galvalor.stark.interstitial.InterstitialErrorCode;
import org.galvalor.stark.interstitial.comb.cache.InterstitialAdCache;
import org.galvalor.stark.interstitial.comb.statistics.ILogger;
import org.galvalor.stark.interstitial.listener.InterstitialAdListener;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;
import org.galvalor.stark.nativeads.NativeErrorCode;

/**
 * 插屏加载器
 */

public class InterstitialLoader {
    private static final String TAG = "InterstitialLoader";
    private static final boolean DEBUG = false;

    /**
     * Static, so every loader shares it: it stays -1 until a logger reports a non-zero base code,
     * then keeps that value. Events logged are AD_BASE plus 1 for native start, 2 or 3 for native
     * loaded from Facebook or AdMob, 4 for native failure, 5 for real start, 6 or 7 for real
     * loaded, and 8 for real failure.
     */
    public static int AD_BASE = -1;

    /**
     * Index of the last strategy entry consumed by the previous group; the next group starts one
     * past it, and -1 restarts from the first entry.
     */
    private int mLastLoadIndex = -1;

    private InterstitialAdLoader mInterstitialAdLoader;
    private NativeAdLoader mNativeAdLoader;

    /**
     * Set true on entering either load method; set false on success, when the strategy runs out,
     * or on destroy.
     */
    private boolean mIsLoading;
    private Context mContext;
    private InterstitialAdCallback mCallback;

    private InterstitialAdParameters mParameters;
    private int mUnitId;

    /**
     * Scratch list of split [prefix, id] pairs for the group being built; it is cleared at the
     * start of each group, and the load methods read it while building their loader.
     */
    private List<String[]> mSameTypeList = new ArrayList<>();

    public InterstitialLoader(Context context, InterstitialAdParameters parameters, int unitId) {
        mParameters = parameters;
        mUnitId = unitId;
        mContext = context;
    }

    /**
     * A cached wrapper is reported at once without any request, still through onAdLoaded so its
     * statistics are logged; otherwise the walk restarts from the first strategy entry.
     */
    public void startLoad(InterstitialAdCallback callback) {
        mCallback = callback;
        InterstitialAdWrapper cacheAd = InterstitialAdCache.getInstance().getAd(mUnitId);
        if (cacheAd != null) {
            onAdLoaded(cacheAd);
        } else {
            mLastLoadIndex = -1;
            loadAdWithStrategy();
        }
    }

    /**
     * The callback hears first, then statistics are logged: a native wrapper logs 2 or 3 and a
     * real one logs 6 or 7, by source. The wrapper's ad field for its type must be set, as it is
     * in every wrapper built here.
     */
    private void onAdLoaded(InterstitialAdWrapper adWrapper) {
        if (mCallback != null) {
            mCallback.onAdLoaded(adWrapper);
        }

        if (adWrapper.getAdType() == InterstitialAdWrapper.TYPE_NATIVE_INTERSTITIAL) {
            statisticsEventLog(adWrapper.nativeAd.getCustomEventType(), 2, 3);
        } else {
            statisticsEventLog(adWrapper.interstitialAd.getCustomEventType(), 6, 7);
        }

    }

    private void onStartLoad(boolean isReal) {
        if (isReal) {
            logEvent(5);
        } else {
            logEvent(1);
        }
    }


    /**
     * 根据当前策略加载下一个广告
     */
    private void loadAdWithStrategy(String errorCode) {
        // Example with strategy an0:A, ab0:B, an1:C and mLastLoadIndex -1: curIndex 0 gives flag
        // 0, and ab0 joins the group. an1 lacks a 0, so native loads for [an0, ab0] with last
        // index 1. If that fails, curIndex 2 has no later entries and an1 loads alone with index
        // 2. If that fails too, curIndex 3 is past the end and onAdFailed gets its error string.
        int curIndex = mLastLoadIndex + 1;//当前要请求的index
        String[] adStrategy = mParameters.getAdStrategy();
        if (adStrategy != null && adStrategy.length > curIndex) {
            mSameTypeList.clear();
            String curAdTypeAndId = adStrategy[curIndex];
            //curAdTypeAndId 比如： an0:xxxx
            String[] arrCur = curAdTypeAndId.split(":");
            //将当前的广告选项加入 同类列表
            if (arrCur.length == 2) {
                mSameTypeList.add(arrCur);
            }
            //取类型为1或0，1为真实广告，0为自渲染广告
            String typeFlag = "";
            // The flag is the prefix's last character, so an0 gives 0, while an empty prefix or an
            // entry that does not split in two gives an empty flag.
            if (arrCur.length == 2 && arrCur[0].length() > 0) {
                typeFlag = arrCur[0].substring(arrCur[0].length() - 1);
            }
            if (adStrategy.length > curIndex + 1) {
                for (int i = curIndex + 1; i < adStrategy.length; i++) {
                    String adTypeAndId = adStrategy[i];
                    String[] arr = adTypeAndId.split(":");
                    if ("1".equals(typeFlag) || "0".equals(typeFlag)) { //以1或者0结尾的直接加入即可
                        if (arr.length == 2) {
                            // Membership is a contains test on the whole prefix, not just its last
                            // character. Entries that do not split into exactly two parts are
                            // passed over without ending the group.
                            if (arr[0].contains(typeFlag)) {
                                //同类型，加入同类列表
                                mSameTypeList.add(arr);
                                if (i == adStrategy.length - 1) {//最后一个直接请求
                                    loadRealOrNative(i, mSameTypeList);
                                }
                            } else { //不同类型，结束本次循环
                                // i - 1 is recorded as the last consumed index, so entry i, the
                                // first of another type, heads the next group.
                                loadRealOrNative(i - 1, mSameTypeList);
                                return;
                            }
                        }
                    } else {
                        // The head's flag is not 0 or 1, so the previous pair is dropped and this
                        // entry becomes the head, with its flag read again. Example: for xx:A,
                        // an0:B, ab0:C, xx:A is dropped at i = 1 and flag 0 comes from an0; ab0 is
                        // then added and native loads for [an0, ab0] with index 2.
                        if (mSameTypeList.size() > 0) {
                            //移除已经加入列表中的最后一个元素
                            mSameTypeList.remove(mSameTypeList.size() - 1);
                        }
                        if (arr.length == 2) {
                            mSameTypeList.add(arr);
                        }
                        if (arr.length == 2 && arr[0].length() > 0) {
                            typeFlag = arr[0].substring(arr[0].length() - 1);
                        } else {
                            typeFlag = "";
                        }
                        // When even the last entry has no valid flag, this only writes a log; no
                        // loader is started here.
                        if (i == adStrategy.length - 1) {//最后一个类型校验不通过（也是非正常情况）
                            if ("1".equals(typeFlag) || "0".equals(typeFlag)) {
                                loadRealOrNative(i, mSameTypeList);
                            } else {
                                Log.i(TAG, "最后一个类型校验不通过");
                            }
                        }
                    }

                }
            } else {
                // A lone final entry loads only when its flag is 0 or 1.
                if ("1".equals(typeFlag) || "0".equals(typeFlag)) {
                    //最后一个直接请求
                    loadRealOrNative(curIndex, mSameTypeList);
                }
            }
        } else {
            // The strategy is null or used up: errorCode is the last source's error string, or the
            // default text from the no-argument overload.
            mIsLoading = false;
            if (mCallback != null) {
                mCallback.onAdFailed(errorCode);
            }
        }
    }

    private void loadAdWithStrategy() {
        // Used when starting fresh and after a group in which no source was usable.
        this.loadAdWithStrategy("Ad strategy is invalid");
    }

    /**
     * 加载 真实或自渲染广告
     *
     * @param index    上一次请求的index,同类型缓存的最后一个索引
     * @param typeList 同一类型的缓存
     */
    private void loadRealOrNative(int index, List<String[]> typeList) {
        // Recorded before loading so that a failure callback resumes after this group. The group's
        // type comes from its first prefix: any 1 in it selects the real path, so ab1 loads real
        // while an0 or ta0 load native.
        mLastLoadIndex = index;
        String type = typeList.get(0)[0];
        if (type.contains("1")) {
            loadRealInterstitialAd(typeList);
        } else {//"0"
            loadNativeInterstitialAd(typeList);
        }
    }

    /**
     * 加载自渲染广告
     */
    private void loadNativeInterstitialAd(List<String[]> typeList) {
        mIsLoading = true;
        // Stays true until at least one source is added to the builder.
        boolean isInvalidSb = true;
        InterstitialAdOptions interstitialAdOptions = mParameters.getInterstitialAdOptions();
        long bestWaitingTime = interstitialAdOptions.getBestWaitingTime();
        boolean isParallelRequest = interstitialAdOptions.isParallelRequest();
        long timeout = mParameters.getAdSourceTimeout();
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(mContext, mUnitId);
        for (int i = 0; i < typeList.size(); i++) {
            String type = typeList.get(i)[0];                       //假设全是native
            String adSourceId = typeList.get(i)[1];                 //获取广告源ID
            // The prefix is cut at the first 0, so an0 gives an; a prefix such as han matches no
            // branch below and is skipped.
            int flagIndex = type.indexOf(InterstitialConstants.NATIVE_INTERSTITIAL); //获取广告源source
            if (flagIndex != -1) {
                String adSource = type.substring(0, flagIndex);     //获取source,比如 an
                if (!TextUtils.isEmpty(adSource)) {
                    if (InterstitialConstants.FACEBOOK_AN.equals(adSource)) {
                        isInvalidSb = false;
                        builder.forFacebookNativeAd(adSourceId, timeout);
                    } else if (InterstitialConstants.ADMOB.equals(adSource)) {
                        isInvalidSb = false;
                        builder.forAdmobNativeAd(adSourceId, timeout);
                    } else if (InterstitialConstants.UNION.equals(adSource)) {
                        // These sources need a positive integer id; a non-numeric id skips the
                        // source.
                        try {
                            int appId = Integer.parseInt(adSourceId);
                            if (appId > 0) {
                                isInvalidSb = false;
                                builder.forUnionAd(appId, 1, 0, timeout);
                            }
                        } catch (NumberFormatException e) {
                            // 非数字ID，跳过该广告源
                        }
                    } else if (InterstitialConstants.FAMILY_APP_RECOMMEND.equals(adSource)) {
                        try {
                            int appId = Integer.parseInt(adSourceId);
                            if (appId > 0) {
                                isInvalidSb = false;
                                builder.forFamilyAppRecommendAd(appId, 1, 0, timeout);
                            }
                        } catch (NumberFormatException e) {
                            // 非数字ID，跳过该广告源
                        }
                    } else if (InterstitialConstants.MY_TARGET.equals(adSource)) {
                        // This source needs only a parsable integer id; zero or negative values
                        // are still added.
                        try {
                            int appId = Integer.parseInt(adSourceId);
                            isInvalidSb = false;
                            builder.forMyTarget(appId, timeout);
                        } catch (NumberFormatException e) {
                            // 非数字ID，跳过该广告源
                        }
                    } else if (InterstitialConstants.APP_LOVIN.equals(adSource)) {
                            isInvalidSb = false;
                            builder.forAppLovinAd(adSourceId, timeout);
                    }
                }
            }
        }
        // mLastLoadIndex has already moved past this group, so the no-argument call goes on to the
        // next one.
        if (isInvalidSb) {//没有可用的自渲染广告源，则直接请求下一个策略
            loadAdWithStrategy();
        } else {
            NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
            // Icon and banner preparation are always requested; parallel mode, best waiting time
            // and the app check come from the interstitial options.
            NativeAdOptions nativeAdOptions = optionsBuilder.setPrepareIcon(true)
                    .setPrepareBanner(true)
                    .setParallelRequest(isParallelRequest)
                    .setBestWaitingTime(bestWaitingTime)
                    .setCheckFbApp(interstitialAdOptions.isCheckFbApp())
                    .build();
            mNativeAdLoader = builder.withNativeAdOptions(nativeAdOptions)
                    .build();
            mNativeAdLoader.setNativeAdListener(new NativeAdListener() {
                @Override
                public void onNativeLoad(NativeAd nativeAd) {
                    mIsLoading = false;
                    // The wrapper is reported through onAdLoaded before it is put into the cache;
                    // a null ad goes to the failure path with a null-result code.
                    if (nativeAd != null) {
                        InterstitialAdWrapper cacheAd = new InterstitialAdWrapper(mContext, InterstitialAdWrapper.TYPE_NATIVE_INTERSTITIAL, mUnitId, interstitialAdOptions.getExpiredTime(), interstitialAdOptions.getNativeAdClickStrategy(), interstitialAdOptions.getCustomClickAdSource(), interstitialAdOptions.isCheckFbApp());
                        cacheAd.nativeAd = nativeAd;
                        onAdLoaded(cacheAd);
                        InterstitialAdCache.getInstance().putAd(mUnitId, cacheAd);
                    } else {
                        onNativeFail(NativeErrorCode.NETWORK_RETURN_NULL_RESULT);
                    }
                }

                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                    // Logs event 4 and moves to the next group; the error string reaches
                    // onAdFailed only if no group is left.
                    logEvent(4);
                    loadAdWithStrategy(errorCode.toString());
                }
            });
            mNativeAdLoader.loadAd();
            onStartLoad(false);
        }
    }

    /**
     * 加载真实广告方法
     */
    private void loadRealInterstitialAd(List<String[]> typeList) {
        // Only an and ab prefixes, cut at the first 1, are added here; any other source in a real
        // group is skipped, and a group with none falls through to the next.
        mIsLoading = true;
        InterstitialAdLoader.Builder builder = new InterstitialAdLoader.Builder(mContext, mUnitId);
        boolean isInvalidSb = true;
        long timeout = mParameters.getAdSourceTimeout();
        final InterstitialAdOptions adOptions = mParameters.getInterstitialAdOptions();
        for (int i = 0; i < typeList.size(); i++) {
            String type = typeList.get(i)[0];                       //假设全是real
            String adSourceId = typeList.get(i)[1];                 //获取广告源ID
            int flagIndex = type.indexOf(InterstitialConstants.REAL_INTERSTITIAL); //获取广告源source
            if (flagIndex != -1) {
                String adSource = type.substring(0, flagIndex);     //获取source,比如 an
                if (!TextUtils.isEmpty(adSource)) {
                    if (InterstitialConstants.FACEBOOK_AN.equals(adSource)) {
                        isInvalidSb = false;
                        builder.forFacebookInterstitialAd(adSourceId, timeout);
                    } else if (InterstitialConstants.ADMOB.equals(adSource)) {
                        isInvalidSb = false;
                        builder.forAdmobInterstitialAd(adSourceId, timeout);
                    }
                }
            }
        }
        if (isInvalidSb) {
            loadAdWithStrategy();
        } else {
            mInterstitialAdLoader = builder.build();
            mInterstitialAdLoader.setInterstitialAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialAdError(InterstitialErrorCode errorCode) {
                    logEvent(8);
                    loadAdWithStrategy(errorCode.toString());
                }

                @Override
                public void onInterstitialAdLoaded(InterstitialAd interstitialAd) {
                    mIsLoading = false;
                    if (interstitialAd != null) {
                        // Real wrappers carry no click strategy or sources, so those stay 0 and
                        // null.
                        InterstitialAdWrapper cacheAd = new InterstitialAdWrapper(mContext, InterstitialAdWrapper.TYPE_REAL_INTERSTITIAL, mUnitId, adOptions.getExpiredTime(),adOptions.isCheckFbApp());
                        cacheAd.interstitialAd = interstitialAd;
                        onAdLoaded(cacheAd);
                        InterstitialAdCache.getInstance().putAd(mUnitId, cacheAd);
                    } else {
                        onInterstitialAdError(InterstitialErrorCode.NETWORK_RETURN_NULL_RESULT);
                    }
                }
            });
            mInterstitialAdLoader.loadAd();
            onStartLoad(true);
        }
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    /**
     * Destroys whichever loaders were built and clears the loading flag; mCallback and the
     * listeners already set are left in place.
     */
    public void destroy() {
        if (mInterstitialAdLoader != null) {
            mInterstitialAdLoader.destroy();
        }
        if (mNativeAdLoader != null) {
            mNativeAdLoader.destroy();
        }
        mIsLoading = false;
    }

    public interface InterstitialAdCallback {
        void onAdLoaded(InterstitialAdWrapper cacheAd);

        void onAdFailed(String errorMessage);
    }

    private ILogger mILogger;

    public void setStatisticLogger(ILogger statisticLogger) {
        mILogger = statisticLogger;
    }

    /**
     * Example: a logger base of 1000 turns logEvent(5) into 1005. While the logger reports 0 and
     * no base is set, nothing is logged. Once set, the static base is used by every loader, even
     * if another logger reports a different code.
     */
    public void logEvent(int what) {
        if (mILogger != null) {
            if (AD_BASE == -1 && mILogger.getStatisticBaseCode() != 0) {
                AD_BASE = mILogger.getStatisticBaseCode();
            }
            if (AD_BASE != -1)
                mILogger.logEvent(AD_BASE + what);
        }
    }


    /**
     * Picks the Facebook or AdMob code by event type; other types, and codes of 0 or less, log
     * nothing.
     */
    public void statisticsEventLog(CustomEventType customEventType, int factoryFaceBook, int factoryAdmob) {
        if (customEventType == CustomEventType.FACEBOOK_INTERSTITIAL) {
            if (factoryFaceBook > 0) {
                logEvent(factoryFaceBook);
            }
        } else if (customEventType == CustomEventType.ADMOB_INTERSTITIAL) {
            if (factoryAdmob > 0) {
                logEvent(factoryAdmob);
            }
        }

    }

    /**
     * Makes the same choice for native ad event types, used by onAdLoaded for native wrappers.
     */
    public void statisticsEventLog(org.galvalor.stark.nativeads.CustomEventType customEventType, int factoryFaceBook, int factoryAdmob) {
        if (customEventType == org.galvalor.stark.nativeads.CustomEventType.FACEBOOK_NATIVE) {
            if (factoryFaceBook > 0) {
                logEvent(factoryFaceBook);
            }
        } else if (customEventType == org.galvalor.stark.nativeads.CustomEventType.ADMOB_NATIVE) {
            if (factoryAdmob > 0) {
                logEvent(factoryAdmob);
            }
        }

    }

}
