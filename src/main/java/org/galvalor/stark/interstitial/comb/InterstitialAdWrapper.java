/*
 * Holds one loaded interstitial for a unit id: a NativeAd for the native type or an InterstitialAd
 * for the real type, assigned to public fields after construction, plus a creation time that
 * isExpired compares against expiredTime. show() branches on adType: native ads go to a caller's
 * window or to NativeAdActivity, and real ads are shown if ready, with their events forwarded to
 * this wrapper's listener. Showing a real ad asks InterstitialAdCache to remove the wrapper.
 */
package org.galvalor.stark.interstitial.comb;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.galvalor.stark.interstitial.InterstitialAd;
import org.galvalor.stark.interstitial.comb.activity.NativeAdActivity;
import org.galvalor.stark.interstitial.comb.cache.InterstitialAdCache;
import org.galvalor.stark.nativeads.NativeAd;

public class InterstitialAdWrapper {

    public static final int TYPE_NATIVE_INTERSTITIAL = 1;
    public static final int TYPE_REAL_INTERSTITIAL = 2;

    /**
     * Intent extra key under which show() passes the unit id to NativeAdActivity; only the id is
     * sent, not the NativeAd itself.
     */
    public static final String INTERSTITIAL_AD_UNIT_ID = "unitId";

    private int adType;
    private int unitId;
    /**
     * Set to the wall-clock time in every constructor; isExpired measures age from it.
     */
    private long timestamp;

    private boolean isCheckFbApp;

    /**
     * Click strategy and sources are set only by the constructors that take them; the others leave
     * 0 and null.
     */
    private int nativeAdClickStrategy;
    private String nativeAdClickSources;

    public InterstitialAdWrapper(Context context, int adType, int unitId, long expiredTime) {
        this.adType = adType;
        this.unitId = unitId;
        this.expiredTime = expiredTime;
        this.timestamp = System.currentTimeMillis();
        mContext = context;
    }

    public InterstitialAdWrapper(Context context, int adType, int unitId, long expiredTime,boolean isCheckFbApp) {
        this.adType = adType;
        this.unitId = unitId;
        this.expiredTime = expiredTime;
        this.timestamp = System.currentTimeMillis();
        mContext = context;
        this.isCheckFbApp = isCheckFbApp;
    }

    public InterstitialAdWrapper(Context context, int adType, int unitId, long expiredTime, int nativeAdClickStrategy, String nativeAdClickSources) {
        this.adType = adType;
        this.unitId = unitId;
        this.expiredTime = expiredTime;
        this.timestamp = System.currentTimeMillis();
        mContext = context;
        this.nativeAdClickStrategy = nativeAdClickStrategy;
        this.nativeAdClickSources = nativeAdClickSources;
    }

    public InterstitialAdWrapper(Context context, int adType, int unitId, long expiredTime, int nativeAdClickStrategy, String nativeAdClickSources,boolean isCheckFbApp) {
        this.adType = adType;
        this.unitId = unitId;
        this.expiredTime = expiredTime;
        this.timestamp = System.currentTimeMillis();
        mContext = context;
        this.nativeAdClickStrategy = nativeAdClickStrategy;
        this.nativeAdClickSources = nativeAdClickSources;
        this.isCheckFbApp = isCheckFbApp;
    }

    public int getNativeAdClickStrategy() {
        return nativeAdClickStrategy;
    }

    public String getCustomNativeAdClickSources() {
        return nativeAdClickSources;
    }

    public int getAdType() {
        return adType;
    }

    public int getUnitId() {
        return unitId;
    }

    /**
     * Expired once age exceeds expiredTime, or when the clock reads earlier than the timestamp.
     * Example: with timestamp 1000 and expiredTime 30000, at 31000 the age is 30000 and the ad is
     * not expired; at 31001 it is expired, and at 900 it is expired too.
     */
    public boolean isExpired() {
        long nowTime = System.currentTimeMillis();
        return nowTime - timestamp > expiredTime || nowTime < timestamp;
    }

    /**
     * Acts only when nativeAd is set; after clearing the view it detaches the native event
     * listener.
     */
    public void clear(View view) {
        if (nativeAd != null) {
            nativeAd.clear(view);
            nativeAd.setNativeEventListener(null);
        }
    }

    public void show() {
        show(null);
    }

    /**
     * Nothing happens when the ad field for this adType is null. A native ad goes to the custom
     * window when one is given, else to NativeAdActivity; a real ad is shown only if isReady()
     * returns true.
     */
    public void show(CustomNativeInterstitialAdWindow customNativeInterstitialAdWindow) {
        if (adType == TYPE_NATIVE_INTERSTITIAL) {
            if (nativeAd != null) {
                if (customNativeInterstitialAdWindow != null) {
                    customNativeInterstitialAdWindow.onShowCustomNativeInterstitialAd(mContext, nativeAd);
                } else {
                    Intent intent = new Intent(mContext, NativeAdActivity.class);
                    // Android requires NEW_TASK when starting an activity from a context that is
                    // not an Activity, which mContext may be.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(INTERSTITIAL_AD_UNIT_ID, unitId);
                    mContext.startActivity(intent);
                }
            }
        } else {
            if (interstitialAd == null || !interstitialAd.isReady()) {
                return;
            }
            interstitialAd.show();
            // Forwards the real ad's events to eventListener; the native path never calls
            // eventListener.
            interstitialAd.setAdEventListener(new InterstitialAd.InterstitialEventListener() {
                @Override
                public void onInterstitialAdShow(InterstitialAd ad) {
                    if (eventListener != null) {
                        eventListener.onInterstitialAdShow();
                    }
                    // Once the ad is shown, the shared cache is asked to remove this wrapper under
                    // its unit id.
                    InterstitialAdCache.getInstance().removeAd(unitId, InterstitialAdWrapper.this);
                }

                @Override
                public void onInterstitialAdClosed() {
                    if (eventListener != null) {
                        eventListener.onInterstitialAdClosed();
                    }
                }

                @Override
                public void onInterstitialAdClicked(InterstitialAd ad) {
                    if (eventListener != null) {
                        eventListener.onInterstitialAdClicked();
                    }
                }
            });
        }
    }

    private InterstitialAdEventListener eventListener;

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
        eventListener = listener;
    }

    public InterstitialAdEventListener getInterstitialAdEventListener() {
        return eventListener;
    }

    public interface InterstitialAdEventListener {
        void onInterstitialAdShow();

        void onInterstitialAdClosed();

        void onInterstitialAdClicked();
    }


    public interface CustomNativeInterstitialAdWindow {
        void onShowCustomNativeInterstitialAd(Context context, NativeAd nativeAd);
    }


    /**
     * InterstitialLoader sets nativeAd for the native type and interstitialAd for the real type;
     * show() reads only the one matching adType.
     */
    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;

    private long expiredTime;
    private Context mContext;

}
