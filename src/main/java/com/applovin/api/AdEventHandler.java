/*
 * Both methods do nothing when given a null or empty URL. An impression sends a request through
 * HttpSuit using the same protocol as the ad load. A click opens the link in whichever app handles
 * ACTION_VIEW.
 */
package com.applovin.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.galvalor.httpstack.HttpSuit;

/**
 * An AppLovin ad's impression (its tracker called) and click (its link opened).
 */
public class AdEventHandler {

    public static void reportImpression(Context context, String impressionUrl) {
        if (!TextUtils.isEmpty(impressionUrl)) {
            HttpSuit.getInstance().request(impressionUrl, null, null, HttpSuit.PROTOCOL_APPLOVIN_CLICK);
        }
    }

    public static void handleClick(Context context, String clickUrl) {
        if (TextUtils.isEmpty(clickUrl)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
        // NEW_TASK is needed when the context is not an Activity. A failure to start, such as no
        // app handling the link, is swallowed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
