/*
 * Loads a Facebook Audience Network interstitial and wraps it as an InterstitialAd that also
 * serves as its own SDK listener. load reads the placement id, timeout and expiry from
 * localExtras, builds a FacebookInterstitialAd and starts it. The ad arms a timeout on a Handler,
 * and the SDK callbacks translate to loaded, error, impression, click and close events for the
 * listener. A load, failure or click cancels the timeout; a timeout that fires first clears
 * mListener so later results are dropped. Dismissal destroys the SDK object, so each loaded
 * instance can be shown once.
 */
package org.galvalor.stark.interstitial.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import java.util.Map;

import org.galvalor.stark.interstitial.CustomEventInterstitial;
import org.galvalor.stark.interstitial.CustomEventType;
import org.galvalor.stark.interstitial.InterstitialAd;
import org.galvalor.stark.interstitial.InterstitialErrorCode;
import org.galvalor.stark.interstitial.common.Preconditions;

/**
 * Custom event that loads Facebook interstitial ads.
 */
class FacebookInterstitial extends CustomEventInterstitial {

    private static final boolean DEBUG = false;
    private static final String TAG = "FacebookInterstitial";

    private FacebookInterstitialAd facebookInterstitialAd;

    @Override
    public CustomEventInterstitial load(Context context, Map<String, Object> localExtras, CustomEventInterstitialListener customEventInterstitialListener) {
        // Checked outside the try block, so whatever these checks raise reaches the caller instead
        // of the listener.
        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(localExtras, "LocalExtras can not be null.");
        try {
            String placementId = (String) localExtras.get("facebook_placement_id");
            // Unboxing the Object cast: a missing key throws NullPointerException, a non-Long
            // value throws ClassCastException, and the catch turns either into INVALID_PARAMETER.
            long timeout = (long) localExtras.get("facebook_timeout_duration");
            long expire = (long) localExtras.get("key_interstitial_expire_time");
            // A null or empty placement id is reported as INVALID_PARAMETER without creating an
            // SDK ad.
            if (!TextUtils.isEmpty(placementId)) {
                facebookInterstitialAd = new FacebookInterstitialAd(context, placementId, customEventInterstitialListener, timeout, expire);
                facebookInterstitialAd.loadAd();
            } else {
                if (customEventInterstitialListener != null) {
                    customEventInterstitialListener.onInterstitialAdError(InterstitialErrorCode.INVALID_PARAMETER);
                }
            }
        } catch (Exception e) {
            if (customEventInterstitialListener != null) {
                customEventInterstitialListener.onInterstitialAdError(InterstitialErrorCode.INVALID_PARAMETER);
            }
        }
        // Returned in every case; failures reach the caller only through the listener.
        return this;
    }

    @Override
    public void destroy() {
        // Cancels only the timeout, which keeps a late NETWORK_TIMEOUT from arriving after
        // destroy.
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.cancelTimeout();
        }
    }

    public class FacebookInterstitialAd extends InterstitialAd implements InterstitialAdListener {

        private com.facebook.ads.InterstitialAd mInterstitialAd;
        private Context mContext;
        private String mPlacementId;
        private CustomEventInterstitialListener mListener;
        /**
         * Bound to the Looper of the constructing thread, which must have one; the timeout runs
         * there.
         */
        private Handler mHandler = new Handler();
        private Runnable mTimeout;
        private long mTimeoutDelayed;

        FacebookInterstitialAd(Context context, String placementId, CustomEventInterstitialListener interstitialListener, long timeoutDelayed, long expireTime) {
            mContext = context;
            mPlacementId = placementId;
            mListener = interstitialListener;
            mTimeoutDelayed = timeoutDelayed;
            // Fires NETWORK_TIMEOUT once and nulls mListener, so any later load or error callback
            // reports nothing.
            mTimeout = new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onInterstitialAdError(InterstitialErrorCode.NETWORK_TIMEOUT);
                        mListener = null;
                    }
                }
            };
            setExpireTime(expireTime);
            setCustomEventType(CustomEventType.FACEBOOK_INTERSTITIAL);
        }

        private void loadAd() {
            // Armed before the SDK object exists so the window spans the full request.
            mHandler.postDelayed(mTimeout, mTimeoutDelayed);
            mInterstitialAd = new com.facebook.ads.InterstitialAd(mContext, mPlacementId);
            // This object receives every SDK callback through the InterstitialAdListener methods
            // below.
            mInterstitialAd.setAdListener(this);
            mInterstitialAd.loadAd();
        }

        private void cancelTimeout() {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public boolean isReady() {
            return mInterstitialAd != null && mInterstitialAd.isAdLoaded();
        }

        @Override
        public void show() {
            if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
                mInterstitialAd.show();
            }
        }

        @Override
        public void destroy() {
            // Nulling after destroy makes isReady false, show a no-op, and a repeated destroy
            // harmless.
            if (mInterstitialAd != null) {
                mInterstitialAd.destroy();
                mInterstitialAd = null;
            }

        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // The shown flag is set before the impression is reported.
            setIsShown(true);
            notifyAdImpressed(this);
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Releasing the SDK ad on close means isReady turns false; another ad needs a fresh
            // load call.
            if (mInterstitialAd != null) {
                mInterstitialAd.destroy();
                mInterstitialAd = null;
            }
            notifyAdClosed();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Cancelled first so a failure is never followed by a NETWORK_TIMEOUT.
            cancelTimeout();
            InterstitialErrorCode errorCode = InterstitialErrorCode.UNSPECIFIED;
            // Codes not listed, an invalid request among them, keep UNSPECIFIED; for example
            // NO_FILL_ERROR_CODE becomes NETWORK_NO_FILL.
            switch (adError.getErrorCode()) {
                case AdError.INTERNAL_ERROR_CODE:
                    errorCode = InterstitialErrorCode.NETWORK_INVALID_INTERNAL_STATE;
                    break;
                case AdError.NETWORK_ERROR_CODE:
                    errorCode = InterstitialErrorCode.CONNECTION_ERROR;
                    break;
                case AdError.NO_FILL_ERROR_CODE:
                    errorCode = InterstitialErrorCode.NETWORK_NO_FILL;
                    break;
            }
            if (mListener != null) mListener.onInterstitialAdError(errorCode);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            cancelTimeout();
            // Stamps the load time in milliseconds on the base ad, alongside the expire time set
            // in the constructor.
            setTimestamp(System.currentTimeMillis());
            if (mListener != null) mListener.onInterstitialAdLoaded(this);
        }

        @Override
        public void onAdClicked(Ad ad) {
            // A click also cancels the timeout, so no NETWORK_TIMEOUT follows it.
            cancelTimeout();
            notifyAdClicked(this);
        }
    }

}
