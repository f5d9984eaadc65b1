/*
 * Keeps one shared holder for the logger and callback objects. ApplicationProxy setters store
 * them, and its init steps and screen-on receiver read them. The fields are public and written
 * without locking, while getInstance uses double-checked locking on a volatile field. When no host
 * callback is stored, getNotifyAdsCallback returns a built-in callback whose methods do nothing.
 */
package org.galvalor.ship;

import org.welberia.appexit.out.ILogger;
import org.lormetor.notify.FbAdNotifyHelper;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.tethys.out.IHostLogger;

public class ReferencesProxy {

    private static final String TAG = "";

    private static final boolean DEBUG = ShipConfig.DEBUG;

    private static volatile ReferencesProxy instance = null;

    private ReferencesProxy() {

    }

    public static ReferencesProxy getInstance() {
        if (instance == null) {
            synchronized (ReferencesProxy.class) {
                if (instance == null) {
                    instance = new ReferencesProxy();
                }
            }
        }
        return instance;
    }

    public ILogger exitLogger = null;

    public org.lormetor.notify.clean.track.ILogger notifyCleanLogger = null;

    public  IHostLogger tethysLogger = null;

    public org.welberia.callshow.track.ILogger callShowLogger = null;

    public FbAdNotifyHelper.AdCallback callback = null;

    public FbAdNotifyHelper.AdCallback defaultNotifyCallback = new FbAdNotifyHelper.AdCallback() {

        @Override
        public void onTryLoad() {
        }

        @Override
        public void onAdLoaded(NativeAd adInfo) {
        }

        @Override
        public void onError(NativeErrorCode errorCode) {
        }

        public void onLoggingImpression(NativeAd nativeAd) {
        }

        public void onAdClicked(NativeAd nativeAd) {

        }

        @Override
        public void onNotify() {

        }
    };

    public FbAdNotifyHelper.AdCallback getNotifyAdsCallback() {
        // For example, before setNotifyAdsCallback is called, NotifyAds.check receives the
        // do-nothing default instead of null.
        return callback != null ? callback: defaultNotifyCallback;
    }
}
