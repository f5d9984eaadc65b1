/*
 * Compile-time framework constants: a debug switch that ASSERT mirrors, a click interval, cache
 * sizing, and network timeouts, retry counts and a backoff multiplier.
 */
package com.taldario.fw.config;

public class FwConfig {

    public static final boolean DEBUG = false;

    public static final boolean ASSERT = DEBUG;

    public static final long MINIMUM_CLICK_INTERVAL = 500L;

    /**
     * 30 * 1024 * 1024 evaluates to 31457280.
     */
    public static final int DEFAULT_DISK_CACHE_SIZE = 30 * 1024 * 1024;

    public static final float IMAGE_CACHE_FACTOR = 0.3f;// 30%

    public interface Network
    {

        public static final int SOCKET_TIMEOUT_REQUEST = 15 * 1000;

        public static final int SOCKET_TIMEOUT_IMAGE = 15 * 1000;

        public static final int SOCKET_MAXIMUM_RETRY_COUNT_REQUEST = 0;

        public static final int SOCKET_MAXIMUM_RETRY_COUNT_IMAGE = 0;

        /**
         * 1f / 2f evaluates to 0.5.
         */
        public static final float SOCKET_BACKOFF_MULTIPLIER = 1f / 2f;

    }
}
