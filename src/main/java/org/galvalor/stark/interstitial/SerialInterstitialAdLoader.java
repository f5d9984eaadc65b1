/*
 * Tries the configured networks in list order until one loads an ad. loadInterstitial starts at
 * index 0, and each attempt goes through the dispatcher with one shared listener. An error or a
 * thrown exception moves on to the next network until the list runs out. A Handler message posted
 * after the overall timeout ends loading with NETWORK_TIMEOUT. The context is held weakly, and
 * once it is collected the loader destroys itself and reports NULL_CONTEXT.
 */
package org.galvalor.stark.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;

import org.galvalor.stark.interstitial.common.Preconditions;
import org.galvalor.stark.interstitial.listener.InterstitialAdListener;

class SerialInterstitialAdLoader {

  private WeakReference<Context> mContext;
  private int mUnitId;
  private List<InterstitialNetwork> mNetworks;
  private long mTimeoutDelay;
  private boolean mIsLoading;
  private boolean isDestroy;
  private static final boolean DEBUG = false;
  private static final String TAG = "SerialInterstitialAdLoader";
  private LoadHandler mLoadHandler;
  private InterstitialAdListener mAdListener;
  private CustomEventInterstitial mCustomEventInterstitial;
  /**
   * Index of the next network to try; it is advanced before each attempt.
   */
  private int mLoopIndex;

  public SerialInterstitialAdLoader(Context context, List<InterstitialNetwork> networks,
      int adUnitId, long timeoutDelay) {
    Preconditions.checkNotNull(context, "Context may not be null.");
    mContext = new WeakReference<Context>(context);
    mUnitId = adUnitId;
    mNetworks = networks;
    mTimeoutDelay = timeoutDelay;
    // A Handler built without a Looper binds to the constructing thread's looper, so timeout
    // messages are handled on that thread.
    mLoadHandler = new LoadHandler();

  }

  CustomEventInterstitial.CustomEventInterstitialListener mCustomEventInterstitialListener =
      new CustomEventInterstitial.CustomEventInterstitialListener() {

        @Override
        public void onInterstitialAdError(InterstitialErrorCode errorCode) {
          // Errors that arrive after destroy, a timeout or a finished load are ignored, because
          // mIsLoading is then false.
          if (!isDestroy && mIsLoading) {
            checkShouldLoadNext(errorCode);
          }

        }

        @Override
        public void onInterstitialAdLoaded(InterstitialAd interstitialAd) {
          // Cancels the pending timeout and clears the loading flag before the caller is told, so
          // a timeout cannot fire after a success.
          release();
          Context context = getContextOrDestroy();
          if (context == null) {
            if (mAdListener != null) {
              mAdListener.onInterstitialAdError(InterstitialErrorCode.NULL_CONTEXT);
            }
            return;
          }
          if (!isDestroy && mAdListener != null) {
            mAdListener.onInterstitialAdLoaded(interstitialAd);
          }
        }

      };

  public void loadInterstitial() {
    // A call made while a load is in progress is ignored.
    if (!mIsLoading) {
      reset();
      if (mNetworks.size() > 0) {
        mIsLoading = true;
        startLoad();
      } else {
        onInterstitialError(InterstitialErrorCode.INVALID_PARAMETER);
      }
    }
  }

  private void startLoad() {
    Context context = getContextOrDestroy();
    if (context == null) {
      if (mAdListener != null) {
        mAdListener.onInterstitialAdError(InterstitialErrorCode.NULL_CONTEXT);
      }
      release();
      return;
    }
    // For example, with two networks the first attempt uses index 0 and leaves mLoopIndex at 1, so
    // one failure still leaves one network to try.
    InterstitialNetwork interstitialNetwork = mNetworks.get(mLoopIndex++);
    // A timeout message is posted for every attempt, replacing the previous attempt's one.
    // release() removes all pending ones.
    mLoadHandler.removeCallbacksAndMessages(null);
    if (mTimeoutDelay > 0) {
      mLoadHandler.sendEmptyMessageDelayed(0, mTimeoutDelay);
    }
    try {
      mCustomEventInterstitial =
          CustomEventInterstitialDispatcher.loadInterstitialAd(context, interstitialNetwork,
              mCustomEventInterstitialListener);
    } catch (Exception e) {
      checkShouldLoadNext(InterstitialErrorCode.UNSPECIFIED);
    }
  }

  boolean isLoading() {
    return mIsLoading;
  }

  private void reset() {
    mLoopIndex = 0;
    isDestroy = false;
  }

  private void release() {
    mLoadHandler.removeCallbacksAndMessages(null);
    mIsLoading = false;
  }

  private void checkShouldLoadNext(InterstitialErrorCode errorCode) {
    if (mNetworks.size() > mLoopIndex) {
      startLoad();
    } else {
      onInterstitialError(errorCode);
      release();
    }
  }


  void setInterstitialAdListener(InterstitialAdListener listener) {
    mAdListener = listener;
  }

  private void timeout() {
    mIsLoading = false;
    onInterstitialError(InterstitialErrorCode.NETWORK_TIMEOUT);
    // The listener is cleared here, so setInterstitialAdListener must be called again before
    // another load can report anything.
    mAdListener = null;
  }

  private void onInterstitialError(InterstitialErrorCode errorCode) {
    if (mAdListener != null) {
      mAdListener.onInterstitialAdError(errorCode);
    }
  }


  void destroy() {
    mContext.clear();
    isDestroy = true;
    release();
    if (mCustomEventInterstitial != null) {
      // Also tears down the adapter from the latest attempt.
      mCustomEventInterstitial.destroy();
    }
  }

  class LoadHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
      timeout();
    }
  }

  private Context getContextOrDestroy() {
    Context context = mContext.get();
    if (context == null) {
      destroy();
    }
    return context;
  }
}
