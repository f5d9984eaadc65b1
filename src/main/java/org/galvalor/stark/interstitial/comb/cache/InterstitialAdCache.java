/*
 * Process-wide store of loaded interstitial ad wrappers keyed by unit id, created lazily with
 * double-checked locking on a volatile field. putAd replaces any earlier wrapper for the same id.
 * getAd hides and evicts expired entries, and removeAd deletes an entry only while it is still the
 * given wrapper. Each map access locks on the map.
 */
package org.galvalor.stark.interstitial.comb.cache;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;

public class InterstitialAdCache {

    private static final boolean DEBUG = false;
    private static final String TAG = "InterstitialAdCache";

    private static volatile InterstitialAdCache instance;

    private Map<Integer, InterstitialAdWrapper> map = new HashMap<>();

    private InterstitialAdCache() {

    }

    public static InterstitialAdCache getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdCache.class) {
                if (instance == null) {
                    instance = new InterstitialAdCache();
                }
            }
        }
        return instance;
    }

    public void putAd(int unitId, InterstitialAdWrapper adWrapper) {
        synchronized (map) {
            map.put(unitId, adWrapper);
        }
    }

    public InterstitialAdWrapper getAd(int unitId) {
        synchronized (map) {
            InterstitialAdWrapper wrapper = map.get(unitId);
            if (wrapper != null) {
                // Expiry is checked lazily on read, so a stale wrapper is dropped the first time
                // it is asked for.
                if (wrapper.isExpired()) {
                    map.remove(unitId);
                    wrapper = null;
                }
            }
            return wrapper;
        }
    }

    public void removeAd(int unitId, InterstitialAdWrapper wrapper) {
        synchronized (map) {
            // The equality check keeps a wrapper put later under the same id from being removed on
            // behalf of an older one.
            if (map.get(unitId) != null && map.get(unitId).equals(wrapper)) {
                map.remove(unitId);
            }
        }
    }
}
