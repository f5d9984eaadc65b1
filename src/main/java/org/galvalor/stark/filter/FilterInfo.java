/*
 * Holds one unit's filter settings. Each constructor sets only its own fields and leaves the rest
 * zero, which DuplicateAdFilter treats as that rule being off.
 */
package org.galvalor.stark.filter;

public class FilterInfo {
    /**
     * Milliseconds, compared with differences of System.currentTimeMillis.
     */
    public long mInterval;
    public int mCount;
    public int mForbiddenCount;
    public long mProtectTime;

    public FilterInfo(long interval, int count) {
        this.mInterval = interval;
        this.mCount = count;
    }

    public FilterInfo(int mForbiddenCount, long mProtectTime) {
        this.mForbiddenCount = mForbiddenCount;
        this.mProtectTime = mProtectTime;
    }

    public FilterInfo(long interval, int count, int mForbiddenCount, long mProtectTime) {
        this.mInterval = interval;
        this.mCount = count;
        this.mForbiddenCount = mForbiddenCount;
        this.mProtectTime = mProtectTime;
    }
}
