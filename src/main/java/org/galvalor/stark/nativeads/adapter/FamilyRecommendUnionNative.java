/*
 * Loads an offer list for the FAMILY_APP_RECOMMEND event type, reusing the library's cached offers
 * and refreshing them only when the cache cannot serve the requested ads. The lookup runs on a
 * Bolts background executor, and its result goes to onUnionAdTaskResult on the UI thread. A loop
 * index in shared preferences records where earlier ads stopped. The index is reset to zero
 * whenever the first app in the offer list changes.
 */
package org.galvalor.stark.nativeads.adapter;

import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.calnelix.zurich.AdvertisingProfile;
import org.calnelix.zurich.AppDownloadInfo;
import org.calnelix.zurich.ZurichLib;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.share.StarkSharedPref;

/**
 * union-native-ad
 */
public class FamilyRecommendUnionNative extends UnionNative {

    @Override
    protected CustomEventType getCustomEventType() {
        return CustomEventType.FAMILY_APP_RECOMMEND;
    }

    @Override
    protected void startLoadUnionOffer() {
        Task.call(new Callable<AdvertisingProfile>() {
            @Override
            public AdvertisingProfile call() throws Exception {
                AdvertisingProfile offer = null;
                try {
                    int preIndex = getIndex();
                    int nativeNum = mNativeCount;

                    ZurichLib zurichLib = ZurichLib.getInstance(mContext);
                    offer = zurichLib.getCachedOffers(mEntryType, mSubType, mPosition);

                    if (offer != null && null != offer.appList) {
                        int appListSize = offer.appList.size();
                        // The cache is reused only when it is unexpired and holds enough apps past
                        // the stored index. With 5 apps and index 3, a count of 2 passes (2 <= 5 -
                        // 3), but a count of 3 forces a refresh. A count of 1 only needs the index
                        // to fall inside the list.
                        if (offer != null && !offer.isExpired() && ((nativeNum == 1 && preIndex < appListSize) || nativeNum <= (appListSize - preIndex))) {
                            return offer;
                        }
                    }

                    // Blocks this background thread until the update finishes, then rereads the
                    // cache. An exception leaves offer as the last value read, which may be the
                    // earlier unusable cached offer or null.
                    Future<Integer> future = zurichLib.updateOfferList(mEntryType, mSubType, mPosition);
                    future.get();
                    offer = zurichLib.getCachedOffers(mEntryType, mSubType, mPosition);
                } catch (Exception e) {
                }

                return offer;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<AdvertisingProfile, Object>() {
            @Override
            public Boolean then(Task<AdvertisingProfile> task) throws Exception {
                if (null != task && null != mCustomEventNativeListener) {
                    AdvertisingProfile offer = task.getResult();
                    if (null != offer && !offer.isExpired()
                            && null != offer.appList && offer.appList.size() > 0) {
                        String lastPkName = StarkSharedPref.getString(mContext, "sp.key.last.package.name", "");
                        AppDownloadInfo appDownloadInfo = offer.appList.get(0);
                        if (null != appDownloadInfo) {
                            String curPkName = appDownloadInfo.packageName;
                            // Comparing against the stored package name ties the index to the head
                            // of one list, so an unchanged list keeps its position across loads.
                            if (!TextUtils.isEmpty(curPkName) && !curPkName.equals(lastPkName)) {
                                putIndex(0);
                                StarkSharedPref.setString(mContext, "sp.key.last.package.name", curPkName);
                            }
                        }
                    }

                    // Called for null or expired offers too, leaving the base class to handle
                    // them.
                    onUnionAdTaskResult(offer);
                }
                return true;
            }
        }, Task.UI_THREAD_EXECUTOR).makeVoid();
    }

    @Override
    protected int getIndex() {
        return StarkSharedPref.getInt(mContext, "sp.key.last.loop.index", 0);
    }

    @Override
    protected void putIndex(int index) {
        StarkSharedPref.setInt(mContext, "sp.key.last.loop.index", index);
    }
}
