/*
 * Loads offers for this union ad from ZurichLib's cache, refreshing them when needed, and passes
 * the resulting profile to the shared union handling. The lookup runs on a background executor and
 * may block while an update finishes, and the result is handed over on the UI thread.
 */
package org.galvalor.stark.nativeads.adapter;

import bolts.Continuation;
import bolts.Task;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.calnelix.zurich.AdvertisingProfile;
import org.calnelix.zurich.ZurichLib;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.cache.SimpleLoopIdxCache;

public class FamilyAppUnionNative extends UnionNative {

    @Override
    protected CustomEventType getCustomEventType() {
        return CustomEventType.FAMILY_APP_UNION;
    }

    @Override
    protected void startLoadUnionOffer() {
        // Exceptions inside are swallowed, so the task returns whatever profile was read, possibly
        // null.
        Task.call(new Callable<Object>() {
            @Override
            public AdvertisingProfile call() throws Exception {
                AdvertisingProfile adProfile = null;
                try {
                    ZurichLib zLib = ZurichLib.getInstance(mContext);
                    adProfile = zLib.getCachedOffers(mEntryType, mSubType, mPosition);

                    // Resets the loop index for this entry type to 0 on every load.
                    SimpleLoopIdxCache.getInstance().put(mEntryType, 0);

                    // refresh the offer list when the cached one is missing, empty or expired
                    if (adProfile == null || adProfile.appList == null ||
                            adProfile.appList.size() <= 0 || adProfile.isExpired()) {

                        Future<Integer> asyncTask = zLib.updateOfferList(mEntryType, mSubType, mPosition);
                        // Blocks the background thread until the update ends, then reads the cache
                        // again.
                        asyncTask.get();
                        adProfile = zLib.getCachedOffers(mEntryType, mSubType, mPosition);
                    }
                } catch (Exception e) {

                }
                return adProfile;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public Boolean then(Task<Object> task) throws Exception {

                // Delivery is skipped once the listener is null.
                if (task != null && mCustomEventNativeListener != null) {
                    onUnionAdTaskResult((AdvertisingProfile) task.getResult());
                }
                return true;
            }
        }, Task.UI_THREAD_EXECUTOR).makeVoid();
    }
}
