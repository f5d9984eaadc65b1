/*
 * Keeps ready native ads per ad unit id in two weight-ordered tiers, a primary map and a duplicate
 * map, inside one lazily created singleton. Enqueue methods append to a unit's list and re-sort it
 * by weight, highest first. Dequeue methods take from the primary head and fall back to the
 * duplicate list, walking that list from its tail. Every ad they inspect is removed, and expired
 * ads or ads for which DuplicateAdFilter.checkReturnAd returns null are dropped. The get methods
 * instead return filtered snapshots and leave usable ads cached. Every method that changes the
 * lists is synchronized on the instance.
 */
package org.galvalor.stark.nativeads.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.galvalor.stark.filter.DuplicateAdFilter;
import org.galvalor.stark.nativeads.NativeAd;

public class NativeAdsCache {
    private static final String TAG = "NativeAdsCache";
    private static final boolean DEBUG = false;
    private static NativeAdsCache instance = null;
    /**
     * Maps a unit id to its primary ads. Each list is kept sorted by descending weight, so index 0
     * holds the highest-weight ad.
     */
    private HashMap<Integer, ArrayList<NativeAd>> mNativeAdsMap = new HashMap<>();
    /**
     * Maps a unit id to its fallback ads, with the same ordering. Readers walk it from the tail,
     * so the lowest-weight entry is tried first.
     */
    private HashMap<Integer, ArrayList<NativeAd>> mDuplicateNativeAdsMap = new HashMap<>();

    private NativeAdsCache() {
    }

    /**
     * Synchronized on the class so that concurrent first calls still create only one instance.
     */
    public static synchronized NativeAdsCache getInstance() {
        if (instance == null) {
            instance = new NativeAdsCache();
        }
        return instance;
    }

    public boolean isEmpty() {
        return mNativeAdsMap.isEmpty() && mDuplicateNativeAdsMap.isEmpty();
    }

    /**
     * Removes ads from the head until one is unexpired and passes checkReturnAd; each rejected ad
     * is discarded, not put back. Example: [expired A, B] discards A and returns B. Returns null
     * only when neither tier yields a usable ad.
     */
    public synchronized NativeAd dequeueNativeAd(int unitId) {
        ArrayList<NativeAd> nativeAds = mNativeAdsMap.get(unitId);
        NativeAd nativeAd;
        if (nativeAds != null && !nativeAds.isEmpty()) {
            while (!nativeAds.isEmpty()) {
                nativeAd = nativeAds.remove(0);
                if (!nativeAd.getStaticNativeAd().isExpired()
                        && DuplicateAdFilter.getInstance().checkReturnAd(nativeAd) != null) {
                    return nativeAd;
                }
            }
        }

        // Nothing usable in the primary cache, fall back to the duplicate cache
        nativeAd = dequeueDuplicateNativeAd(unitId);

        return nativeAd;
    }

    public synchronized void enqueueNativeAd(int unitId, NativeAd nativeAd) {
        // Unit ids must be positive; a null ad or a non-positive id is ignored without error.
        if (nativeAd == null || unitId <= 0) {
            return;
        }
        ArrayList<NativeAd> nativeAds = mNativeAdsMap.get(unitId);
        // A one-element list needs no sort. Otherwise the new ad is placed by weight, and because
        // Collections.sort is stable, ads with equal weights keep their insertion order.
        if (nativeAds == null || nativeAds.isEmpty()) {
            nativeAds = new ArrayList<>();
            nativeAds.add(nativeAd);
            mNativeAdsMap.put(unitId, nativeAds);
        } else {
            nativeAds.add(nativeAd);
            sortNativeAdsCacheByWeight(nativeAds);
        }
    }

    /**
     * Same rules as enqueueNativeAd, applied to the duplicate tier.
     */
    public synchronized void enqueueDuplicateNativeAd(int unitId, NativeAd duplicateNativeAd) {
        if (duplicateNativeAd == null || unitId <= 0) {
            return;
        }
        ArrayList<NativeAd> nativeAds = mDuplicateNativeAdsMap.get(unitId);
        if (nativeAds == null || nativeAds.isEmpty()) {
            nativeAds = new ArrayList<>();
            nativeAds.add(duplicateNativeAd);
            mDuplicateNativeAdsMap.put(unitId, nativeAds);
        } else {
            nativeAds.add(duplicateNativeAd);
            sortNativeAdsCacheByWeight(nativeAds);
        }
    }

    public synchronized NativeAd dequeueDuplicateNativeAd(int unitId) {
        ArrayList<NativeAd> nativeAds = mDuplicateNativeAdsMap.get(unitId);
        NativeAd nativeAd;
        if (nativeAds != null && !nativeAds.isEmpty()) {
            // Walks from the last index down, so removing element i never shifts the elements
            // still to visit. Every inspected ad is removed, whether or not it is returned.
            for (int i = mDuplicateNativeAdsMap.get(unitId).size() - 1; i >= 0; i--) {

                nativeAd = mDuplicateNativeAdsMap.get(unitId).remove(i);
                if (!nativeAd.getStaticNativeAd().isExpired()
                        && DuplicateAdFilter.getInstance().checkReturnAd(nativeAd) != null) {
                    return nativeAd;
                }
            }
        }
        return null;
    }

    /**
     * Returns null for a non-positive id or an empty tier, otherwise a list of up to size ads,
     * which may be empty. Example: size 2 over [A(5), B(3), C(1, expired)] removes C, then B, then
     * A, and returns [B, A]. A size of zero or less returns an empty list and removes nothing.
     */
    public synchronized ArrayList<NativeAd> dequeueDuplicateNativeAds(int unitId, int size) {
        if (unitId > 0) {
            ArrayList<NativeAd> cachedNativeAds = mDuplicateNativeAdsMap.get(unitId);
            ArrayList<NativeAd> returnNativeAds;
            if (cachedNativeAds != null && !cachedNativeAds.isEmpty()) {
                returnNativeAds = new ArrayList<>();
                for (int i = cachedNativeAds.size() - 1; i >= 0; i--) {
                    if (returnNativeAds.size() >= size) {
                        break;
                    }

                    NativeAd cachedAd = cachedNativeAds.remove(i);
                    if (cachedAd.getStaticNativeAd().isExpired()) {
                        continue;
                    }

                    if (DuplicateAdFilter.getInstance().checkReturnAd(cachedAd) != null) {
                        returnNativeAds.add(cachedAd);
                    }
                }
                return returnNativeAds;
            }
        }

        return null;
    }

    /**
     * Unlike the sized overload, this removes only expired ads. Ads passing
     * DuplicateAdFilter.checkAd are copied into the result but stay cached, and ads failing the
     * check also stay.
     */
    public synchronized ArrayList<NativeAd> dequeueDuplicateNativeAds(int unitId) {
        if (unitId > 0) {
            ArrayList<NativeAd> cachedNativeAds = mDuplicateNativeAdsMap.get(unitId);
            ArrayList<NativeAd> returnNativeAds;
            if (cachedNativeAds != null && !cachedNativeAds.isEmpty()) {
                returnNativeAds = new ArrayList<>();
                for (int i = cachedNativeAds.size() - 1; i >= 0; i--) {
                    NativeAd cachedAd = cachedNativeAds.get(i);
                    if (cachedAd.getStaticNativeAd().isExpired()) {
                        cachedNativeAds.remove(i);
                        continue;
                    }

                    if (DuplicateAdFilter.getInstance().checkAd(cachedAd)) {
                        returnNativeAds.add(cachedAd);
                    }
                }
                return returnNativeAds;
            }
        }

        return null;
    }

    /**
     * When the unit has no cached ads, the caller's own list becomes the cache entry, so the sort
     * below also reorders the caller's list. Otherwise the ads are appended and the merged list is
     * re-sorted.
     */
    public synchronized void enqueueNativeAds(int unitId, ArrayList<NativeAd> nativeAds) {
        if (nativeAds == null || nativeAds.isEmpty() || unitId <= 0) {
            return;
        }
        ArrayList<NativeAd> cachedNativeAds = mNativeAdsMap.get(unitId);
        if (cachedNativeAds == null || cachedNativeAds.isEmpty()) {
            cachedNativeAds = nativeAds;
            mNativeAdsMap.put(unitId, nativeAds);
        } else {
            cachedNativeAds.addAll(nativeAds);
        }

        sortNativeAdsCacheByWeight(cachedNativeAds);
    }

    /**
     * Fills up to retrieveSize from the primary head, skipping null, expired and
     * checkReturnAd-rejected ads, all of which are removed. If that falls short, the rest comes
     * from the duplicate tier: retrieveSize 3 with one primary hit asks for 2 duplicates. The
     * result may be shorter than retrieveSize and is null only for a non-positive id.
     */
    public synchronized ArrayList<NativeAd> dequeueCachedNativeAds(int unitId, int retrieveSize) {
        ArrayList<NativeAd> returnNativeAds;
        if (unitId > 0) {
            ArrayList<NativeAd> cachedNativeAds = mNativeAdsMap.get(unitId);
            NativeAd cachedAd;
            returnNativeAds = new ArrayList<>();
            if (cachedNativeAds != null && !cachedNativeAds.isEmpty()) {
                while (cachedNativeAds.size() > 0 && returnNativeAds.size() < retrieveSize) {
                    cachedAd = cachedNativeAds.remove(0);
                    if (cachedAd == null) {
                        continue;
                    }

                    if (!cachedAd.getStaticNativeAd().isExpired()) {
                        if (DuplicateAdFilter.getInstance().checkReturnAd(cachedAd) != null) {
                            returnNativeAds.add(cachedAd);
                        }
                    }
                }

                // Returning early leaves the duplicate tier untouched when the primary tier alone
                // met the request.
                if (returnNativeAds.size() >= retrieveSize) {
                    return returnNativeAds;
                }
            }

            List<NativeAd> duplicateCachedNativeAds = this.dequeueDuplicateNativeAds(unitId,
                    retrieveSize - returnNativeAds.size());
            if (duplicateCachedNativeAds != null && duplicateCachedNativeAds.size() > 0) {
                returnNativeAds.addAll(duplicateCachedNativeAds);
            }
        } else {
            returnNativeAds = null;
        }

        return returnNativeAds;
    }

    /**
     * Builds a snapshot in two passes. The first purges null and expired primary entries, walking
     * backwards so removals skip nothing; the second copies ads that pass checkAd without removing
     * them. Duplicate ads are then appended through the non-removing overload, so primary ads
     * always come first.
     */
    public synchronized ArrayList<NativeAd> getCachedNativeAds(int unitId) {
        ArrayList<NativeAd> returnNativeAds;
        if (unitId > 0) {
            ArrayList<NativeAd> cachedNativeAds = mNativeAdsMap.get(unitId);
            NativeAd cachedAd;
            returnNativeAds = new ArrayList<>();
            if (cachedNativeAds != null && !cachedNativeAds.isEmpty()) {
                int adsCount = cachedNativeAds.size();

                for (int i = cachedNativeAds.size() - 1; i >= 0; i--) {
                    cachedAd = cachedNativeAds.get(i);
                    if (cachedAd == null) {
                        cachedNativeAds.remove(i);
                        continue;
                    }

                    if (cachedAd.getStaticNativeAd().isExpired()) {
                        cachedNativeAds.remove(i);
                        continue;
                    }
                }

                adsCount = cachedNativeAds.size();
                for (int i = 0; i < adsCount; i++) {
                    cachedAd = cachedNativeAds.get(i);
                    if (DuplicateAdFilter.getInstance().checkAd(cachedAd)) {
                        returnNativeAds.add(cachedAd);
                    }
                }
            }

            List<NativeAd> duplicateCachedNativeAds = this.dequeueDuplicateNativeAds(unitId);
            if (duplicateCachedNativeAds != null && duplicateCachedNativeAds.size() > 0) {
                returnNativeAds.addAll(duplicateCachedNativeAds);
            }

        } else {
            returnNativeAds = null;
        }

        return returnNativeAds;
    }
    /**
     * Counts raw entries in both tiers, including expired or filter-rejected ads not yet purged,
     * so the count can exceed what a dequeue would return.
     */
    public int getCachedNativeAdsSize(int unitId) {
        int cachedSize = 0;
        if (unitId > 0) {
            ArrayList<NativeAd> cachedNativeAds = mNativeAdsMap.get(unitId);
            ArrayList<NativeAd> duplicateCachedNativeAds = mDuplicateNativeAdsMap.get(unitId);
            if (cachedNativeAds != null && !cachedNativeAds.isEmpty()) {
                cachedSize = cachedNativeAds.size();
            }

            if (duplicateCachedNativeAds != null && !duplicateCachedNativeAds.isEmpty()) {
                cachedSize += duplicateCachedNativeAds.size();
            }
        }
        return cachedSize;
    }

    public boolean isCachedNativeAd(int unitId) {
        int cachedSize = getCachedNativeAdsSize(unitId);

        return cachedSize > 0;
    }

    private void sortNativeAdsCacheByWeight(ArrayList<NativeAd> nativeAds) {
        if (nativeAds == null || nativeAds.isEmpty()) {
            return;
        }

        // Highest weight first
        Collections.sort(nativeAds, new Comparator<NativeAd>() {
            @Override
            public int compare(NativeAd ad1, NativeAd ad2) {
                // Comparing ad2 to ad1 inverts Float's natural order. For ads weighted 0.5 and
                // 2.0, compare(0.5-ad, 2.0-ad) is positive, so the 2.0 ad sorts first.
                return Float.valueOf(ad2.getStaticNativeAd().getWeight()).compareTo(
                        Float.valueOf(ad1.getStaticNativeAd().getWeight()));
            }
        });
    }

    /**
     * Empties both tiers for every unit; the singleton itself remains.
     */
    public synchronized void clear() {
        mNativeAdsMap.clear();
        mDuplicateNativeAdsMap.clear();
    }
}
