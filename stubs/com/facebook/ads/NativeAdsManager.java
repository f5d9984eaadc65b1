/*
 * Ads come from Fill's queue, up to count, never from a network.
 */
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Facebook Audience Network's batch loader: no fill unless {@link Fill} holds ads. */
public class NativeAdsManager {
    private final Context context;
    private final String placementId;
    private final int count;
    private Listener listener;
    private final List<NativeAd> ads = new ArrayList<>();

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    public NativeAdsManager(Context context, String placementId, int count) {
        this.context = context;
        this.placementId = placementId;
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        for (int i = 0; i < count; i++) {
            String[] next = Fill.sNative.poll();
            if (next == null) {
                break;
            }
            NativeAd ad = new NativeAd(context, placementId);
            ad.fill(next);
            ads.add(ad);
        }
        Fill.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ads.isEmpty()) {
                    listener.onAdError(AdError.NO_FILL);
                } else {
                    listener.onAdsLoaded();
                }
            }
        });
    }

    /**
     * Does nothing, as nothing here refreshes; the SDK stops its periodic reloading.
     */
    public void disableAutoRefresh() {
    }

    public int getUniqueNativeAdCount() {
        return ads.size();
    }

    public NativeAd nextNativeAd() {
        return ads.isEmpty() ? null : ads.remove(0);
    }
}
