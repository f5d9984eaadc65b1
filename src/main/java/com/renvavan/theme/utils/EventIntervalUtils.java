/*
 * Time-based gates that share static timestamps across the whole process. canClick debounces
 * clicks to at most one per 500 ms, and isInPeriod checks whether successive calls keep arriving
 * within a given interval of each other.
 */
package com.renvavan.theme.utils;

/**
 * 此类用于控制避免同一时间间隔内的点击和请求操作，防止抖动
 */

public class EventIntervalUtils {

    private static long sLastClickTime;
    private static final long MIN_CLICK_INTERVAL = 500L;
    private static long sLastAskTime;

    /**
     * 判断是否点击的间隔
     * @return 可以点击返回true，否则返回false
     */
    public static boolean canClick(){
        long nowTime = System.currentTimeMillis();
        // Example: a click at 1000 ms after one at 700 ms is rejected, but one at 1300 ms passes
        // and becomes the new reference. Only accepted clicks update the reference time, and abs
        // also lets the clock moving backwards by more than 500 ms count as a new click.
        if(Math.abs(nowTime - sLastClickTime)>MIN_CLICK_INTERVAL){
            sLastClickTime = nowTime;
            return true;
        }
        return false;
    }

    /**
     * 是否在一个周期内
     * @param interval 间隔时间
     * @param newEvent 开始一个新的周期的标志
     * @return
     */
    public static boolean isInPeriod(long interval, boolean newEvent) {
        // Passing true discards the previous timestamp, so the call opens a new period and always
        // returns true.
        if (newEvent) {
            sLastAskTime = 0;
        }

        boolean booleanInPeriod = false;
        long timeAfter = System.currentTimeMillis();
        // Example with interval 1000: calls at 0 (fresh), 800 and 1500 return true, each moving
        // the reference forward; a call at 3000 returns false and clears the reference, so the
        // next call returns true again.
        if (sLastAskTime == 0 || Math.abs(timeAfter - sLastAskTime) <= interval) {
            booleanInPeriod = true;
            sLastAskTime = timeAfter;
        } else {
            sLastAskTime = 0;
        }
        return booleanInPeriod;
    }
}
