/*
 * Loads a native ad on ThreadPool and reports it on the main thread. The URL is built from a
 * RequestInfo carrying the advertising id and is moved to another server when configured. It is
 * fetched synchronously through HttpSuit, and the result code is mapped to an AdError. The
 * callback gets exactly one call: onAdLoaded with an ad, or onAdFailed with a non-null error.
 */
package com.applovin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.api.entity.AppLovinAd;
import com.applovin.api.entity.RequestInfo;
import com.applovin.api.util.HttpUtil;
import com.applovin.api.util.RequestInfoUtil;

import org.galvalor.httpstack.HttpSuit;
import org.obvabex.common.env.BasicProp;
import org.obvabex.common.thread.ThreadPool;

/**
 * Loads one native ad for a placement from the AppLovin ad server. The server's address is
 * "ad.url" in applovin.prop when set, else the one RequestInfo names. The callback runs on the
 * main thread.
 */
public class AppLovinHelper {
    public static final String PROP_FILE = "applovin.prop";
    private static final int NATIVE_TYPE = 1;

    public interface AdCallback {
        void onAdLoaded(AppLovinAd ad);

        void onAdFailed(AdError error);
    }

    public AppLovinHelper() {
    }

    public void loadAd(final Context context, final String placementId, final AdCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(placementId)) {
            // An empty or null placement fails at once with no background work. The failure is
            // still posted, so the callback never runs inside loadAd.
            deliver(main, callback, null, AdError.BAD_PARAMETER);
            return;
        }
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                AppLovinAd ad = null;
                AdError error = null;
                try {
                    RequestInfo info = new RequestInfo(context, placementId);
                    info.setAdvertisingId(RequestInfoUtil.getAdvertisingId(context));
                    String url = HttpUtil.buildRequest(info, NATIVE_TYPE);
                    String server = new BasicProp(context, PROP_FILE).get("ad.url");
                    if (!TextUtils.isEmpty(server)) {
                        // Replaces the leading part of the built URL, as long as info.getUrl(),
                        // with the configured server and keeps the rest. A built URL shorter than
                        // that throws and ends as EXCEPTION_ERROR.
                        url = server + url.substring(info.getUrl().length());
                    }
                    HttpSuit.DataResponse response = HttpSuit.getInstance().requestSync(url, null, HttpSuit.PROTOCOL_APPLOVIN_CLICK);
                    // Codes are checked in this order. A success with no bytes counts as NO_FILL,
                    // and any code not named here becomes EXCEPTION_ERROR.
                    if (response.resultCode == HttpSuit.Listener.CODE_FAIL_BAD_NETWORK) {
                        error = AdError.NETWORK_ERROR;
                    } else if (response.resultCode == HttpSuit.Listener.CODE_FAIL_RESPONSE_NOT_OK) {
                        error = AdError.RESPONSE_NOT_OK;
                    } else if (response.resultCode == HttpSuit.Listener.CODE_FAIL_RESPONSE_NULL
                            || response.dataRawBytes == null || response.dataRawBytes.length == 0) {
                        error = AdError.NO_FILL;
                    } else if (response.resultCode != HttpSuit.Listener.CODE_SUCCESS) {
                        error = AdError.EXCEPTION_ERROR;
                    } else {
                        ad = HttpUtil.parseResponse(response.dataRawBytes);
                        // An ad without a title counts as no fill. A null ad throws here and
                        // becomes EXCEPTION_ERROR.
                        if (TextUtils.isEmpty(ad.getTitle())) {
                            error = AdError.NO_FILL;
                            ad = null;
                        }
                    }
                } catch (Exception e) {
                    error = AdError.EXCEPTION_ERROR;
                }
                // Every path leaves either ad or error non-null, so deliver always picks a branch
                // with a usable argument.
                deliver(main, callback, ad, error);
            }
        });
    }

    private static void deliver(Handler main, final AdCallback callback, final AppLovinAd ad, final AdError error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (ad != null) {
                    callback.onAdLoaded(ad);
                } else {
                    callback.onAdFailed(error);
                }
            }
        });
    }
}
