package com.taldario.fw.protocol.api;

/**
 * END_OF_LIST and L1_CACHE_HIT share the value 1, so the meaning depends on which call returned
 * it.
 */
public abstract class ErrorCode {

    /** Operation has been cancelled */
    public static final int CANCELLED = -1;

    /** Success */
    public static final int NO_ERROR = 0;

    /** Reached to the end */
    public static final int END_OF_LIST = 1;

    /** Unexpected failed */
    public static final int FAIL = 2;

    /** Cannot fetch data from cache, and a request initiated for load cache async */
    public static final int L1_CACHE_MISS = 3;

    /** Fetched data from cache */
    public static final int L1_CACHE_HIT = 1;

    /** Failed by network */
    public static final int NETWORK = 0x80000000;

    /**
     * NETWORK and UNKNOWN set the sign bit, so both are negative ints.
     */
    public static final int UNKNOWN = 0x80000001;

    private ErrorCode() {
    }
}
