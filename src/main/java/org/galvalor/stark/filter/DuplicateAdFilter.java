/*
 * Decides per ad unit whether a native ad may be returned, using the FilterInfo registered for
 * that unit through addFilter. An ad passes if its id is not in the unit's list of recent ids
 * (count rule) or if it was last returned longer ago than the interval (interval rule). A rejected
 * ad goes to the NativeAdsCache duplicate queue instead of back to the caller. Separately, each
 * placement counts how often the same ad id came back in a row, and once the forbidden count is
 * reached checkLoad refuses loads for the protect time.
 */
package org.galvalor.stark.filter;

import android.util.Pair;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.galvalor.stark.common.util.Utils;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeNetwork;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.cache.NativeAdsCache;

/**
 * Advanced Duplicate Ad Filter with total count info
 */
public class DuplicateAdFilter {

    /**
     * Per unit, at most this many ad times are remembered; beyond that the least recently accessed
     * id loses its time.
     */
    private static final int LRU_MAX_CAPACITY = 100;
    private static volatile DuplicateAdFilter mInstance;
    /**
     * Per unit, the ids recently let through; each list is created with mCount as its size
     * argument.
     */
    private Map<Integer, SizeLimitArrayList<Integer>> mAdIdMap = new HashMap<>();
    private Map<Integer, FilterInfo> mFilterInfoMap = new HashMap<>();
    /**
     * Per unit, each ad id mapped to the System.currentTimeMillis value of its last return.
     */
    private Map<Integer, LRULinkedHashMap<Integer, Long>> mAdTimeMap = new HashMap<>();
    /**
     * <placement, <adid, duplicate times>>
     */
    private Map<Integer, Pair<Integer, Integer>> mAdDuplicateMap = new HashMap<>();
    /**
     * Per placement, when the consecutive-duplicate limit was last reached; checkLoad refuses
     * loads for mProtectTime after it.
     */
    private Map<Integer, Long> mAdProtectTimeMap = new HashMap<>();
    /**
     * Shared across units, so a sweep starts once the gap exceeds the interval of whichever unit
     * is checking.
     */
    private long lastCheckExpireTime = System.currentTimeMillis();
    private static final String TAG = "DuplicateAdFilter";
    private static final boolean DEBUG = false;

    private DuplicateAdFilter() {
    }

    public static DuplicateAdFilter getInstance() {
        if (mInstance == null) {
            synchronized (DuplicateAdFilter.class) {
                if (mInstance == null) {
                    mInstance = new DuplicateAdFilter();
                }
            }
        }

        return mInstance;
    }

    public void addFilter(int unitId, long intervalTime, int duplicateCount, boolean isFilterByUnitId) {
        addFilter(unitId, new FilterInfo(intervalTime, duplicateCount), isFilterByUnitId);
    }

    /**
     * Differs from the first overload only in parameter order (int before long), so argument types
     * choose it; it sets only the consecutive rule and leaves count and interval zero, which means
     * no per-ad filtering.
     */
    public void addFilter(int placementid, int mForbiddenCount, long mProtectTime, boolean isFilterByPlacementId) {
        addFilter(placementid, new FilterInfo(mForbiddenCount, mProtectTime), isFilterByPlacementId);
    }

    public void addFilter(int unitId, long intervalTime, int duplicateCount, int mForbiddenCount, long mProtectTime, boolean isFilterByUnitId) {
        addFilter(unitId, new FilterInfo(intervalTime, duplicateCount, mForbiddenCount, mProtectTime), isFilterByUnitId);
    }

    /**
     * Registering replaces any earlier FilterInfo for the id; isFilter false removes it, switching
     * off every rule for that unit.
     */
    private void addFilter(int id, FilterInfo info, boolean isFilter) {
        synchronized (mFilterInfoMap) {
            if (isFilter) {
                mFilterInfoMap.put(id, info);
            } else {
                mFilterInfoMap.remove(id);
            }
        }
    }

    /**
     * adfilter by unit
     */
    public NativeAd checkReturnAd(NativeAd ad) {
        int unitId = ad.getAdUnitId();
        FilterInfo filterInfo = mFilterInfoMap.get(unitId);
        if (filterInfo != null && (filterInfo.mCount > 0 || filterInfo.mInterval > 0)) {
            StaticNativeAd nativeAd = ad.getStaticNativeAd();
            int adid = Utils.getAdId(nativeAd);
            boolean isCheckDupCount = checkCount(filterInfo, unitId, adid, true);
            boolean isCheckDupInterval = checkInterval(filterInfo, unitId, adid, true);
            // The non-short-circuit OR runs both checks, so each can record the ad even when the
            // other has already passed it.
            boolean isValidAds = isCheckDupCount | isCheckDupInterval;

            if (!isValidAds) {
                // 重复广告保存在cache中
                NativeAdsCache.getInstance().enqueueDuplicateNativeAd(unitId, ad);
                // A null return tells the caller the ad was withheld and queued as a duplicate.
                ad = null;
            }
        }
        return ad;
    }

    /**
     * check the number of duplicate ads had shown continuously in the same placement
     */
    public NativeAd checkReturnAd(NativeAd ad, NativeNetwork network) {
        StaticNativeAd nativeAd = ad.getStaticNativeAd();
        // The consecutive count is updated before the unit filter, so ads that the filter then
        // withholds still count.
        checkDuplicateContinously(ad.getAdUnitId(), nativeAd, network);
        return checkReturnAd(ad);
    }

    /**
     * Dry run of the same rules with needShow false, so nothing is recorded; the short-circuit OR
     * may skip the interval check.
     */
    public boolean checkAd(NativeAd ad) {
        boolean result = false;
        int unitId = ad.getAdUnitId();
        StaticNativeAd nativeAd = ad.getStaticNativeAd();
        int adid = Utils.getAdId(nativeAd);
        FilterInfo filterInfo = mFilterInfoMap.get(unitId);
        // if not in map, don't filter any ad
        if (filterInfo == null || (filterInfo.mCount <= 0 && filterInfo.mInterval <= 0)) {
            result = true;
        } else if (checkCount(filterInfo, unitId, adid, false) || checkInterval(filterInfo, unitId, adid, false)) {
            result = true;
        }

        return result;
    }

    /**
     * Count rule: passes when the id is not in the unit's recent list, and with needShow appends
     * it. Example: mCount 3 and recent ids [7, 8] let ad 9 through and record it, while ad 7
     * fails.
     */
    private boolean checkCount(FilterInfo filterInfo, int unitId, int adid, boolean needShow) {
        if (filterInfo.mCount <= 0) {
            return false;
        }
        boolean result = false;
        synchronized (mAdTimeMap) {
            SizeLimitArrayList<Integer> adIds = mAdIdMap.get(unitId);

            // return ad when not exists in the stack.
            if (adIds == null || !adIds.contains(adid)) {
                if (needShow) {
                    // part of interval logic. If newest ad does not violate time logic, save new time.
                    if (filterInfo.mInterval > 0) {
                        // validate ad time interval
                        LRULinkedHashMap<Integer, Long> adTimes = mAdTimeMap.get(unitId);
                        long currentTime = System.currentTimeMillis();
                        if (adTimes != null && adTimes.get(adid) != null && adTimes.get(adid) < currentTime
                                && currentTime - adTimes.get(adid) < filterInfo.mInterval) {
                            // Just save a new time
                            updateIntervalMap(unitId, adid);
                        }
                    }
                    updateCountList(unitId, filterInfo.mCount, adid);
                }
                result = true;
            }
        }

        return result;
    }

    /**
     * Interval rule: fails only when the unit has a time for this id that is strictly before now
     * and less than mInterval ago. Example: mInterval 60000, last returned at 1000; at 30000 the
     * gap is 29000 and the ad is rejected, at 62000 it passes.
     */
    private boolean checkInterval(FilterInfo filterInfo, int unitId, int adid, boolean needShow) {
        if (filterInfo == null) {
            return false;
        }

        if (filterInfo.mInterval > 0) {
            boolean result = true;
            long currentTime = System.currentTimeMillis();
            synchronized (mAdTimeMap) {
                // Before the lookup, expired times may be swept from every unit.
                checkRemoveExpiredTime(currentTime, filterInfo.mInterval);
                LRULinkedHashMap<Integer, Long> adTimes = mAdTimeMap.get(unitId);
                if (adTimes != null) {
                    Long adTime = adTimes.get(adid);

                    // return ad only time interval(current time now ad time) > setup time.
                    if (adTime != null && currentTime > adTime && currentTime - adTime < filterInfo.mInterval) {
                        result = false;
                    }
                }

                if (result == true) {
                    if (needShow) {
                        // save current ad time
                        updateIntervalMap(unitId, adid);

                        if (filterInfo.mCount > 0) {
                            // for list ad filter logic: remove current data, new data will insert in list
                            SizeLimitArrayList<Integer> adIds = mAdIdMap.get(unitId);
                            if (adIds != null && adIds.contains(adid)) {
                                // remove gets the index from indexOf because remove with an int
                                // argument would be taken as an index, not as the element.
                                adIds.remove(adIds.indexOf(adid));
                            }
                            updateCountList(unitId, filterInfo.mCount, adid);
                        }
                    }

                    return true;
                }
            }
        }

        return false;
    }

    private void checkDuplicateContinously(int unitId, StaticNativeAd nativeAd, NativeNetwork network) {
        FilterInfo filterInfo = mFilterInfoMap.get(unitId);
        // A forbidden count of 1 or less, or a protect time of 0 or less, turns the consecutive
        // rule off.
        if (filterInfo != null && filterInfo.mForbiddenCount > 1 && filterInfo.mProtectTime > 0) {
            int placement = Utils.getPlacementId(network);
            long time = System.currentTimeMillis();
            int adid = Utils.getAdId(nativeAd);
            synchronized (mAdDuplicateMap) {
                Pair<Integer, Integer> pair = mAdDuplicateMap.get(placement);
                int adidCount = 0;
                // The run continues only when the placement's previous id equals this one; the
                // Integer is unboxed, so the comparison is by value.
                if (pair != null && pair.first == adid) {
                    adidCount = pair.second;
                }
                pair = new Pair<>(adid, ++adidCount);
                mAdDuplicateMap.put(placement, pair);

                // pair was just built from adid, so only the count decides. Example: forbidden
                // count 3 and ids 5, 5, 5 give counts 1, 2, 3, and the third stamps the protect
                // time; a following 6 restarts at 1 and clears it.
                if (pair != null && pair.first == adid && pair.second >= filterInfo.mForbiddenCount) {
                    mAdProtectTimeMap.put(placement, time);
                } else {
                    mAdProtectTimeMap.remove(placement);
                }

            }
        }
    }

    /**
     * return true if the ad is available for this placement  , false otherwise
     */
    public boolean checkLoad(int unitId, NativeNetwork network) {
        FilterInfo filterInfo = mFilterInfoMap.get(unitId);
        boolean isAvailable = true;
        if (filterInfo != null && filterInfo.mForbiddenCount > 1 && filterInfo.mProtectTime > 0) {
            long time = System.currentTimeMillis();
            int placement = Utils.getPlacementId(network);
            Long protectTime = mAdProtectTimeMap.get(placement);
            // Example: protect time 10000, limit reached at 5000; a load at 14000 is refused (gap
            // 9000), and one at 15001 is allowed (gap 10001).
            if (protectTime != null && time > protectTime && time - protectTime <= filterInfo.mProtectTime) {
                isAvailable = false;
            }
        }
        return isAvailable;
    }

    private void checkRemoveExpiredTime(long currentTime, long interval) {
        // remove expired time cache
        if (currentTime - lastCheckExpireTime > interval) {
            long time = currentTime;
            lastCheckExpireTime = time;
            synchronized (mAdTimeMap) {
                Iterator<Map.Entry<Integer, LRULinkedHashMap<Integer, Long>>> it = mAdTimeMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Integer, LRULinkedHashMap<Integer, Long>> entry = it.next();
                    int unitId = entry.getKey();
                    FilterInfo filterInfo = mFilterInfoMap.get(unitId);
                    if (filterInfo != null && filterInfo.mInterval > 0) {
                        LRULinkedHashMap<Integer, Long> adIds = entry.getValue();
                        Iterator<Map.Entry<Integer, Long>> itr = adIds.entrySet().iterator();
                        while (itr.hasNext()) {
                            Map.Entry<Integer, Long> adEntry = itr.next();
                            if (time - adEntry.getValue() > filterInfo.mInterval) {
                                itr.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    private void updateCountList(int unitId, int listSize, int adid) {
        SizeLimitArrayList<Integer> adIds = mAdIdMap.get(unitId);
        if (adIds == null) {
            // Created with the count in force at first use; a later addFilter with another count
            // leaves an existing list unchanged.
            adIds = new SizeLimitArrayList<>(listSize);
            mAdIdMap.put(unitId, adIds);
        }

        adIds.add(adid);
    }

    private void updateIntervalMap(int unitId, int adid) {
        LRULinkedHashMap<Integer, Long> adIds = mAdTimeMap.get(unitId);
        if (adIds == null) {
            adIds = new LRULinkedHashMap<>(LRU_MAX_CAPACITY);
            mAdTimeMap.put(unitId, adIds);
        }
        // Overwriting the time also counts as an access, so in access order this id becomes the
        // newest entry.
        adIds.put(adid, System.currentTimeMillis());
    }
}
