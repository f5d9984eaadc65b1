/*
 * An app download entry extended with ad fields read from the same numbered-key JSON, plus a flags
 * bitmask. The query methods decode that bitmask into redirect, download, install and
 * video-playback decisions. Download and video caching also depend on the connection type reported
 * by NetworkUtil, and every video decision first needs a non-empty videoUrl. Items compare by
 * priority, which AdvertisingProfile uses to rank ads.
 */
package com.lanvavik.libzurich;

import android.content.Context;
import android.text.TextUtils;

import com.lanvavik.libzurich.utils.JSONUtil;

import org.obvabex.common.net.NetworkUtil;
import org.json.JSONObject;

public class AdvertisingItem extends AppDownloadInfo implements Comparable<AdvertisingItem> {
    private static final String TAG = "AdvertisingItem";

    /**
     * 广告的标志位，各位的含义见下面的方法
     */
    public int flags;
    /**
     * 广告主键ID
     */
    public String adId;
    /**
     * 广告展示优先级，默认值为1.0
     */
    public double priority;
    /**
     * 广告展示的曝光地址
     */
    public String impressionUrl;
    /**
     * 广告展示的banner
     */
    public String bannerUrl;
    /**
     * 广告的下载地址
     */
    public String downloadUrl;
    /**
     * 广告的额外参数
     */
    public String extra;
    /**
     * 视频广告的URL
     */
    public String videoUrl;
    /**
     * 视频缩略图的URL
     */
    public String videoThumbUrl;

    /**
     * 视频广告的类型：使用内置播放器/系统播放器/不播放视频
     */
    public static final int NO_VIDEO_AD = 0;
    public static final int SHOW_VIDEO_AD_WITH_BUILT_IN_PLAYER = 1;
    public static final int SHOW_VIDEO_AD_WITH_SYSTEM = 2;

    @Override
    public void fromZurichJSON(JSONObject jsonObject) {
        // Base fields are filled first, then the ad-specific keys.
        super.fromZurichJSON(jsonObject);

        adId = JSONUtil.getString(jsonObject, "1", null);
        priority = JSONUtil.getDouble(jsonObject, "12", 1.0);
        impressionUrl = JSONUtil.getString(jsonObject, "14", null);
        bannerUrl = JSONUtil.getString(jsonObject, "15", null);
        flags = JSONUtil.getInt(jsonObject, "16", 0);
        extra = JSONUtil.getString(jsonObject, "17", null);
        downloadUrl = JSONUtil.getString(jsonObject, "18", null);
        videoUrl = JSONUtil.getString(jsonObject, "19", null);
        videoThumbUrl = JSONUtil.getString(jsonObject, "20", null);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Priorities within 0.000001 compare equal; otherwise the larger priority is greater. A null
     * argument ranks this item as greater.
     */
    @Override
    public int compareTo(AdvertisingItem another) {
        if (another != null) {
            double v = priority - another.priority;
            final int ret;
            if (v > 0.000001) {
                ret = 1;
            } else if (v < -0.000001) {
                ret = -1;
            } else {
                ret = 0;
            }
            return ret;
        }
        return 1;
    }

    /**
     * 是否允许在进详情页前预重定向解析点击地址
     *
     * @return true: 允许预重定向解析；false表示不允许预重定向
     */
    public boolean allowPreRedirect() {
        return (flags & 0x01) == 0x01;
        }

    /**
     * 是否允许在后台重定向解析点击地址
     *
     * @return true: 允许后台重定向；false表示不允许后台重定向
     */
    public boolean allowBackgroundRedirect() {
        // Needs bits 0x01 and 0x02 together, so any flags value passing this also passes
        // allowPreRedirect; flags 0x03 passes both, while 0x02 passes neither.
        return (flags & 0x03) == 0x03;
        }

    /**
     * 是否允许在详情页点击下载时触发重定向
     */
    public boolean allowRedirectInDetailPage() {
        // Needs bits 0x01 and 0x04 together; flags 0x04 alone returns false.
        return (flags & 0x05) == 0x05;
    }

    /**
     * @return 允许重定向解析点击
     */
    public boolean allowResolveFinalUrl() {
        return (flags & 0x80) == 0x80;
    }

    /**
     *是否自动下载。如果要自动下载，还要看网络环境。通过NetworkUtil.getConnectionType(c)
     *获取网络环境的类型。
     */
    public boolean shouldAutoDownload(Context c){
        if (TextUtils.isEmpty(downloadUrl)) {
            return false;
        }
        // Each connection type has its own bit: 1 uses 0x20000, 2 and 3 share 0x40000, and 9 uses
        // 0x10000; any other type disables auto-download.
        switch (NetworkUtil.getConnectionType(c)) {
            case 1:
                return (flags & 0x20000) == 0x20000;
            case 2:
            case 3:
                return (flags & 0x40000) == 0x40000;
            case 9:
                return (flags & 0x10000) == 0x10000;
            default:
                break;
        }
        return false;
    }

    /**
     * 是否显示需要用户点击才下载的layout。
     */
    public boolean shouldManualDownload() {
        // Both a download URL and bit 0x400000 are required.
        return !TextUtils.isEmpty(downloadUrl) && (flags & 0x400000) == 0x400000;
    }

    /**
     *是否自动安装
     */
    public boolean shouldAutoInstall(){
        return (flags & 0x800000) == 0x800000;
    }

    /**
     * 视频广告的显示方式
     *
     * @return int NO_VIDEO_AD不显示VIEW区|SHOW_VIDEO_AD_WITH_BUILT_IN_PLAYER显示内置播放器
     *  |SHOW_VIDEO_AD_WITH_SYSTEM显示系统视频广告
     */
    public int showVideoAd() {
        // A null or empty videoUrl means no video whatever the flags; otherwise bit 0x01000000
        // picks the built-in player, and its absence picks the system player.
        if(TextUtils.isEmpty(videoUrl)){
            return NO_VIDEO_AD;
        }else if((flags & 0x01000000) == 0x01000000){
            return SHOW_VIDEO_AD_WITH_BUILT_IN_PLAYER;
        }else{
            return SHOW_VIDEO_AD_WITH_SYSTEM;
        }
    }

    /**
     * 使用内置播放器时是否预下载视频，还要看当前的网络环境。
     *
     * @return true表示预下载，false表示不预下载
     */
    public boolean shouldCacheVideoAd(Context c) {
        // Caching applies only to the built-in player. Connection types map to bits 0x04000000 for
        // type 1, 0x08000000 for types 2 and 3, and 0x02000000 for type 9; any other type gives
        // false.
        if (showVideoAd() == SHOW_VIDEO_AD_WITH_BUILT_IN_PLAYER) {
            switch (NetworkUtil.getConnectionType(c)) {
                case 1:
                    return (flags & 0x04000000) == 0x04000000;
                case 2:
                case 3:
                    return (flags & 0x08000000) == 0x08000000;
                case 9:
                    return (flags & 0x02000000) == 0x02000000;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * 播放内置播放器视频广告时是否自动播放
     *
     * @return true表示自动播放，false表示不播放
     */
    public boolean shouldAutoPlayVideoAd() {
        if (showVideoAd() == SHOW_VIDEO_AD_WITH_BUILT_IN_PLAYER) {
            return (flags & 0x40000000) == 0x40000000;
        }
        return false;
    }

    /**
     * 获取显示模式
     */
    public int getDisplayMode() {
        // The display mode is the second byte of flags. For example, flags 0x0201 gives 2,
        // and bits from 0x10000 upward do not appear in the result.
        return (flags >> 8) & 0xFF;
    }
}
