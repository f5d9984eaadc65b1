/*
 * Runs ad clicks and impressions. performClick stores a new token in sCurrentClick, then on a pool
 * thread resolve follows the click link until a hop matches the store pattern. The found link is
 * opened in the store, or else the campaign's package goes to GPUtil, and the action and link
 * reach the callback on the main thread. A newer click or cancel replaces the token, so an older
 * click ends as cancelled.
 */
package com.tools.g3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import org.obvabex.common.thread.ThreadPool;
import org.obvabex.common.utils.GPUtil;

/**
 * Union-ad clicks and impressions. A click follows the ad's click link through its redirects
 * until it reaches a store link (or the campaign's time runs out, or it is cancelled), opens that
 * in the store, and tells the callback on the main thread.
 */
public class UnionAdHelper {
    /**
     * Token of the one click that may still finish; volatile so the pool thread sees a newer click
     * or a cancel at once.
     */
    private static volatile Object sCurrentClick;

    public static void reportImpression(Context context, UnionAdCampaign campaign) {
        ImpressionUrlReporter.getInstance(context).report(campaign.getImpressionUrl());
    }

    public static void performClick(Context context, final UnionAdCampaign campaign, final ClickCallback callback) {
        final Context app = context.getApplicationContext();
        final Object click = new Object();
        sCurrentClick = click;
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String url = resolve(campaign, click);
                final int action;
                // Checked after resolve returns, so a click replaced or cancelled meanwhile
                // reports cancelled even when a link was found.
                if (sCurrentClick != click) {
                    action = ClickCallback.ACTION_CANCELLED;
                } else if (url != null && openStore(app, url)) {
                    action = ClickCallback.ACTION_OPENED_MARKET;
                } else if (GPUtil.goLinkFromMarket(app, campaign.getPackageName(), false)) {
                    action = ClickCallback.ACTION_OPENED_PACKAGE_PAGE;
                } else {
                    action = ClickCallback.ACTION_FAILED;
                }
                final String finalUrl = url;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCallback(action, finalUrl);
                        }
                    }
                });
            }
        });
    }

    /** Stops the click under way; its callback hears ACTION_CANCELLED. */
    public static void cancel(Context context) {
        // The resolve loop sees this only between hops, so a connection already open runs until it
        // answers or times out.
        sCurrentClick = null;
    }

    /**
     * Follows the redirects of the click link; the store link reached, or null.
     */
    private static String resolve(UnionAdCampaign campaign, Object click) {
        String url = campaign.getClickUrl();
        // The campaign's timeout counts as milliseconds for all hops together; zero or less gives
        // 60 s.
        long deadline = System.currentTimeMillis() + (campaign.getRedirectTimeOut() > 0 ? campaign.getRedirectTimeOut() : 60000L);
        while (!TextUtils.isEmpty(url) && sCurrentClick == click && System.currentTimeMillis() < deadline) {
            if (GPUtil.isMatchMarketSchema(url)) {
                return url;
            }
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                // Redirects are followed by hand so each hop can be checked against the store
                // pattern, the deadline and the token.
                conn.setInstanceFollowRedirects(false);
                // Each hop gets only the time left, at least 1 ms, because a timeout of 0 would
                // mean waiting without limit.
                int left = (int) Math.max(1, deadline - System.currentTimeMillis());
                conn.setConnectTimeout(left);
                conn.setReadTimeout(left);
                int code = conn.getResponseCode();
                String location = conn.getHeaderField("Location");
                // Any answer that is not a 3xx with a Location, such as a 200 page, ends the chain
                // with no store link.
                if (code / 100 != 3 || location == null) {
                    return null;
                }
                url = GPUtil.isMatchMarketSchema(location) ? location : new URL(new URL(url), location).toString();
            } catch (Exception e) {
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return null;
    }

    private static boolean openStore(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Pinned to the Play app when it is installed; otherwise any app that handles the link may
        // open it.
        if (GPUtil.hasGoogleClient(context)) {
            intent.setPackage(GPUtil.GOOGLE_PLAY_PKGNAME);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
