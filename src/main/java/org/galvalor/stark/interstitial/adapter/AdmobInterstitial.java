/*
 * Loads a Google Mobile Ads interstitial and wraps it as an InterstitialAd. load reads the unit
 * id, timeout and expiry from localExtras, builds an AdmobInterstitialAd and starts it. The inner
 * ad arms a timeout on its own Handler, then forwards SDK callbacks to the listener as load,
 * error, impression, click and close events. A load or failure cancels the pending timeout, while
 * a timeout that fires first clears mListener so later load results are not reported.
 */
package org.galvalor.stark.interstitial.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.Map;

import org.galvalor.stark.interstitial.CustomEventInterstitial;
import org.galvalor.stark.interstitial.CustomEventType;
import org.galvalor.stark.interstitial.InterstitialAd;
import org.galvalor.stark.interstitial.InterstitialErrorCode;
import org.galvalor.stark.interstitial.common.Preconditions;

/**
 * Custom event that loads Admob interstitial ads.
 */
class AdmobInterstitial extends CustomEventInterstitial {

    private static final boolean DEBUG = false;
    private static final String TAG = "AdmobInterstitial";

    /**
     * Set only when load finds a non-empty unit id, so destroy can cancel that ad's pending
     * timeout.
     */
    private AdmobInterstitialAd admobInterstitialAd;

    @Override
    public CustomEventInterstitial load(Context context, Map<String, Object> localExtras, CustomEventInterstitialListener customEventInterstitialListener) {
        // These checks run outside the try block, so whatever they raise reaches the caller rather
        // than the listener.
        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(localExtras, "LocalExtras can not be null.");
        try {
            String admobUnitId = (String) localExtras.get("admob_unit_id");
            // Casting the Object to long unboxes a Long: a missing entry throws
            // NullPointerException and a value of another type, such as an Integer, throws
            // ClassCastException, and both end in the catch below as INVALID_PARAMETER.
            long timeout = (long) localExtras.get("admob_timeout_duration");
            long expire = (long) localExtras.get("key_interstitial_expire_time");
            // A null or empty unit id is reported as INVALID_PARAMETER without creating any SDK
            // object.
            if (!TextUtils.isEmpty(admobUnitId)) {
                admobInterstitialAd = new AdmobInterstitialAd(context, admobUnitId, customEventInterstitialListener, timeout, expire);
                admobInterstitialAd.loadAd();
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
        // Returned in every case, failures included, since errors travel only through the
        // listener.
        return this;
    }

    @Override
    public void destroy() {
        // Cancelling the timeout stops a late NETWORK_TIMEOUT from reaching the listener after
        // destroy.
        if (admobInterstitialAd != null) {
            admobInterstitialAd.cancelTimeout();
        }
    }

    public class AdmobInterstitialAd extends InterstitialAd {

        private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
        private Context mContext;
        private String mUnitId;
        private CustomEventInterstitialListener mListener;
        /**
         * The no-argument Handler constructor binds to the Looper of the thread that creates this
         * ad, so construction must happen on a thread that has one, and the timeout runs on that
         * thread.
         */
        private Handler mHandler = new Handler();
        private Runnable mTimeout;
        private long mTimeoutDelayed;

        AdmobInterstitialAd(Context context, String adUnitId, CustomEventInterstitialListener interstitialListener, long timeoutDelayed, long expireTime) {
            mContext = context;
            mUnitId = adUnitId;
            mListener = interstitialListener;
            mTimeoutDelayed = timeoutDelayed;
            // Reports NETWORK_TIMEOUT at most once: it nulls mListener, so the later SDK
            // callbacks, which check for null, report nothing.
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
            setCustomEventType(CustomEventType.ADMOB_INTERSTITIAL);
        }

        private void loadAd() {
            // Armed before the SDK object is created, so the timeout window covers the whole
            // request.
            mHandler.postDelayed(mTimeout, mTimeoutDelayed);
            mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(mContext);
            mInterstitialAd.setAdUnitId(mUnitId);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    notifyAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // Cancelled first so a failure is never followed by a NETWORK_TIMEOUT.
                    cancelTimeout();
                    InterstitialErrorCode errorCode = InterstitialErrorCode.UNSPECIFIED;
                    // Any SDK code not listed keeps UNSPECIFIED; for example ERROR_CODE_NO_FILL
                    // becomes NETWORK_NO_FILL and ERROR_CODE_NETWORK_ERROR becomes
                    // CONNECTION_ERROR.
                    switch (i) {
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            errorCode = InterstitialErrorCode.NETWORK_INVALID_INTERNAL_STATE;
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            errorCode = InterstitialErrorCode.NETWORK_INVALID_REQUEST;
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            errorCode = InterstitialErrorCode.CONNECTION_ERROR;
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            errorCode = InterstitialErrorCode.NETWORK_NO_FILL;
                            break;
                    }
                    if (mListener != null) mListener.onInterstitialAdError(errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    // Leaving the app is the only signal this adapter treats as a click.
                    notifyAdClicked(AdmobInterstitialAd.this);
                }

                @Override
                public void onAdOpened() {
                    // The shown flag is set before the impression is reported.
                    setIsShown(true);
                    notifyAdImpressed(AdmobInterstitialAd.this);
                }

                @Override
                public void onAdLoaded() {
                    cancelTimeout();
                    // Stamps the load time in milliseconds on the base ad, next to the expire time
                    // set in the constructor.
                    setTimestamp(System.currentTimeMillis());
                    if (mListener != null) mListener.onInterstitialAdLoaded(AdmobInterstitialAd.this);
                }

            });

            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }

        private void cancelTimeout() {
            if (mHandler != null) {
                // A null token removes every pending callback and message on this handler, and the
                // only one ever posted is mTimeout.
                mHandler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public boolean isReady() {
            // True only after loadAd has created the SDK object and the SDK reports it loaded.
            return mInterstitialAd != null && mInterstitialAd.isLoaded();
        }

        @Override
        public void show() {
            // Does nothing when the ad is not loaded, so isReady tells a caller whether show will
            // act.
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }

        @Override
        public void destroy() {

        }
    }


}
