/*
 * An app download entry extended with ad fields read from numbered JSON keys, plus decision
 * methods that test bits of the flags integer. Items compare by priority, within a small
 * tolerance. The auto-download and video-cache decisions also depend on the code returned by
 * NetworkUtil.getConnectionType, where codes 1, 2 or 3, and 9 each map to their own flag bit and
 * any other code falls to the default branch.
 */
package org.calnelix.zurich;

import android.content.Context;
import android.text.TextUtils;

import org.calnelix.zurich.utils.JSONUtil;
import org.obvabex.common.net.NetworkUtil;
import org.json.JSONObject;

public class AdvertisingItem extends AppDownloadInfo implements Comparable<AdvertisingItem> {

    private static final String TAG = "AdvertisingItem";

    /**
     * Return values of showVideoAd.
     */
    public static final int NO_VIDEO_AD = 0;
    public static final int SHOW_VIDEO_AD_WITH_BUILT_IN_PLAYER = 1;
    public static final int SHOW_VIDEO_AD_WITH_SYSTEM = 2;

    public String adId;
    public double priority;
    public String impressionUrl;
    public String bannerUrl;
    public int flags;
    public String extra;
    public String downloadUrl;
    public String videoUrl;
    public String videoThumbUrl;

    @Override
    public void fromZurichJSON(JSONObject json) {
        // Parent fields are parsed first; missing keys leave the strings null, priority at 1.0 and
        // flags at 0.
        super.fromZurichJSON(json);

        adId = JSONUtil.getString(json, "1", null);
        priority = JSONUtil.getDouble(json, "12", 1.0);
        impressionUrl = JSONUtil.getString(json, "14", null);
        bannerUrl = JSONUtil.getString(json, "15", null);
        flags = JSONUtil.getInt(json, "16", 0);
        extra = JSONUtil.getString(json, "17", null);
        downloadUrl = JSONUtil.getString(json, "18", null);
        videoUrl = JSONUtil.getString(json, "19", null);

        videoThumbUrl = JSONUtil.getString(json, "20", null);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public int compareTo(AdvertisingItem another) {
        int result = 0;
        if (another != null) {
            double delta = this.priority - another.priority;
            if (delta > 0.000001) {
                result = 1;
            } else if (delta < -0.000001) {
                result = -1;
            }
        } else {
            result = 1;
        }
        return result;
    }

    public boolean allowPreRedirect() {
        return (flags & 0x01) == 0x01;
    }

    /**
     * Mask 0x03 needs bits 0 and 1 together, so this implies allowPreRedirect: flags 0x02 gives
     * false and 0x03 gives true.
     */
    public boolean allowBackgroundRedirect() {
        return (flags & 0x03) == 0x03;
    }

    public boolean allowRedirectInDetailPage() {
        // Needs bits 0 and 2 together: flags 0x04 gives false and 0x05 gives true.
        return (flags & 0x05) == 0x05;
    }

    public boolean allowResolveFinalUrl() {
        return (flags & 0x80) == 0x80;
    }

    /**
     * False without a download URL. Otherwise connection type 1 needs bit 0x20000, types 2 and 3
     * need 0x40000, type 9 needs 0x10000, and any other type gives false; flags 0x20000 on type 2
     * therefore gives false.
     */
    public boolean shouldAutoDownload(Context c) {
        boolean result = true;
        if (TextUtils.isEmpty(downloadUrl)) {
            result = false;
        } else {
            int type = NetworkUtil.getConnectionType(c);
            switch (type) {
                case 1:
                    if ((flags & 0x20000) != 0x20000) {
                        result = false;
                    }
                    break;
                case 2:
                case 3:
                    if ((flags & 0x40000) != 0x40000) {
                        result = false;
                    }
                    break;
                case 9:
                    if ((flags & 0x10000) != 0x10000) {
                        result = false;
                    }
                    break;
                default:
                    result = false;
            }
        }
        return result;
    }

    public boolean shouldManualDownload() {
        boolean result;
        if (TextUtils.isEmpty(downloadUrl)) {
            result = false;
        } else {
            // The manual-download bit counts only when a download URL is present.
            result = (flags & 0x400000) == 0x400000;
        }
        return result;
    }

    /**
     * Tests the flag alone, without checking downloadUrl.
     */
    public boolean shouldAutoInstall() {
        return (flags & 0x800000) == 0x800000;
    }

    /**
     * An empty video URL outweighs the flags: flags containing 0x1000000 with no URL still give
     * NO_VIDEO_AD.
     */
    public int showVideoAd() {
        if (TextUtils.isEmpty(videoUrl)) {
            return NO_VIDEO_AD;
        } else if ((flags & 0x1000000) == 0x1000000) {
            return SHOW_VIDEO_AD_WITH_BUILT_IN_PLAYER;
        } else {
            return SHOW_VIDEO_AD_WITH_SYSTEM;
        }
    }

    /**
     * Only built-in-player videos are cached. Types 1, 2 or 3, and 9 need bits 0x4000000,
     * 0x8000000 and 0x2000000 respectively; other types give false.
     */
    public boolean shouldCacheVideoAd(Context c) {
        boolean result = false;

        if (showVideoAd() == SHOW_VIDEO_AD_WITH_BUILT_IN_PLAYER) {
            int type = NetworkUtil.getConnectionType(c);
            switch (type) {
                case 1:
                    if ((flags & 0x4000000) == 0x4000000) {
                        result = true;
                    }
                    break;
                case 2:
                case 3:
                    if ((flags & 0x8000000) == 0x8000000) {
                        result = true;
                    }
                    break;
                case 9:
                    if ((flags & 0x2000000) == 0x2000000) {
                        result = true;
                    }
                    break;
            }
        }
        return result;
    }

    public boolean shouldAutoPlayVideoAd() {
        boolean result = false;
        // Auto-play also applies only to the built-in player and needs bit 0x40000000.
        if (showVideoAd() == SHOW_VIDEO_AD_WITH_BUILT_IN_PLAYER) {
            if ((flags & 0x40000000) == 0x40000000) {
                result = true;
            }
        }
        return result;
    }

    public int getDisplayMode() {
        // The display mode is the second byte of flags. For example, 0x0201 gives 2, and so does
        // 0x20201.
        return (flags >> 8) & 0xFF;
    }

}
