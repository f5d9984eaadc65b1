/*
 * SDK version strings plus default timings in milliseconds: 5000 ms best-waiting time, 15 * 1000 =
 * 15000 ms network timeout, 60 * 60 * 1000 = 3600000 ms (one hour) expiry.
 */
package org.galvalor.stark.common;

/**
 * 版本配置
 */
public class StarkConfig {
    /**
     * SDK Version
     */
    public static String SDK_VERSION = "2.1.8";

    /**
     * SDK Version Code
     */
    public static String SDK_VERSION_CODE = "34";

    public static final boolean DEBUG = false;

    public static final long DEFAULT_BEST_WAITING_TIME = 5000L;

    public static final long DEFAULT_AD_NETWORK_TIMEOUT_TIME = 15 * 1000L;

    //缓存时间
    public static final long DEFAULT_EXPIRE_TIME = 60 * 60 * 1000L;
}
