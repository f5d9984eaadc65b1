package com.taldario.common;

/**
 * Event codes are plain ints numbered 1 to 9; any new code must take a value distinct from all
 * existing ones.
 */
public interface ApusEvents {

    /**
     * Screen on
     */
    int SCREEN_ON = 1;

    /**
     * Screen off
     */
    int SCREEN_OFF = 2;

    /**
     * Date time updated
     */
    int DATE_TIME_CHANGE = 3;

    /**
     * window visible msg
     */
    int WINDOW_VISIBLE = 4;

    /**
     * window gone msg
     */
    int WINDOW_GONE = 5;

    /**
     * window invisible msg
     */
    int WINDOW_INVISIBLE = 6;

    /**
     * check settings change
     */
    int CHECK_SETTINGS_CHANGE = 7;

    /**
     * activity resumed
     */
    int ACTIVITY_RESUME = 8;

    /**
     * activity paused
     */
    int ACTIVITY_PAUSE = 9;
}
