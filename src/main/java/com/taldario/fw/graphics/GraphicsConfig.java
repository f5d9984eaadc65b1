/*
 * Shared graphics constants: log tags built as TAG plus a suffix, such as "Graphics.Drawing";
 * nanosecond time budgets that GraphicsHelper.log uses to choose between warning and verbose
 * output; animation levels; and the cache-type codes that GraphicsHelper.setGraphicsCacheEnabled
 * dispatches on.
 */
package com.taldario.fw.graphics;

public class GraphicsConfig {

    public static final String TAG = "Graphics";

    public static final String TAG_DRAWING = TAG + ".Drawing";

    public static final String TAG_STATE = TAG + ".State";

    public static final String TAG_LAYOUT = TAG + ".Layout";

    public static final String TAG_EVENT = TAG + ".Event";

    public static final String FPS_FORMAT = "%8.4f";

    /**
     * 8000000 ns is 8 ms.
     */
    public static final long MAXIMUM_DRAWING_TIME = 8000000L; // nanoseconds

    /**
     * 50000000 ns is 50 ms.
     */
    public static final long MAXIMUM_LAYOUTING_TIME = 50000000L; // nanoseconds

    public static final long MAXIMUM_EVENT_TIME = 8000000L; // nanoseconds

    /**
     * 16000000 ns is 16 ms, used for any tag without its own budget.
     */
    public static final long MAXIMUM_TIME_GENERAL = 16000000L; // nanoseconds

    public static final int ANIMATION_LEVEL_HIGH = 10; // most fluent

    public static final int ANIMATION_LEVEL_MEDIUM = 5; // not bad

    public static final int ANIMATION_LEVEL_LOW = 1; // poor

    public static final boolean HARDWARE_ACCELERATE_COULD_BE_ENABLED = true;

    public static final int CACHE_TYPE_NONE = 0;

    public static final int CACHE_TYPE_SOFTWARE = 1;

    public static final int CACHE_TYPE_HARDWARE = 2;

    /**
     * Selects the View drawing cache rather than a layer type.
     */
    public static final int CACHE_TYPE_DRAWING_CACHE = 99;

}
