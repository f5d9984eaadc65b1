/*
 * Sorts the device screen into one of the SCREEN_TYPE buckets by its pixel count, and reports the
 * navigation bar height, through a single eagerly created instance. getScreenType reads the
 * display size once through the application context. It treats 1024*768 specially, snaps any other
 * pixel count to the nearest PIXEL_MATRIX entry, and caches the result in screenType. The
 * navigation bar height is fetched from DeviceSystemBarConfig on each call.
 */
package com.taldario.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.taldario.fw.base.ExternalInterface;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DynamicGridManager {
    private static final String TAG = "common.DynamicGridManager";

    public static final int SCREEN_TYPE_UNKNOWN = -1;
    public static final int SCREEN_TYPE_240P = 100;// 320*240;
    public static final int SCREEN_TYPE_320P = 200;// 480*320;
    public static final int SCREEN_TYPE_480P = 300;// 800*480;
    /**
     * 854*480 ,16：9
     */
    public static final int SCREEN_TYPE_480P_854 = 310;// 854*480;

    public static final int SCREEN_TYPE_540P = 400;// 960*540
    public static final int SCREEN_TYPE_720P = 500;// 1280*720
    public static final int SCREEN_TYPE_768P = 600;
    public static final int SCREEN_TYPE_1080P = 700;// 1920*1080
    public static final int SCREEN_TYPE_1200P = 800;// 1920*1200
    public static final int SCREEN_TYPE_1440P = 900;// 2560*1440
    public static final int SCREEN_TYPE_1600P = 1000;// 2560*1600
    public static final int SCREEN_TYPE_4K = 1100;// 3840*2160
    public static final int SCREEN_TYPE_SPECIAL_4_3_768P = 2000;// 1024*768

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScreenTypes {
    }

    /**
     * Indexed one ahead of PIXEL_MATRIX: entry 0 is UNKNOWN, so PIXEL_MATRIX[i] maps to
     * SCREEN_TYPE_ARRAY[i + 1], and the final 4:3 entry is not reachable through that mapping.
     */
    public static final int[] SCREEN_TYPE_ARRAY = {
            SCREEN_TYPE_UNKNOWN,
            SCREEN_TYPE_240P,
            SCREEN_TYPE_320P,
            SCREEN_TYPE_480P,
            SCREEN_TYPE_480P_854,
            SCREEN_TYPE_540P,
            SCREEN_TYPE_720P,
            SCREEN_TYPE_768P,
            SCREEN_TYPE_1080P,
            SCREEN_TYPE_1200P,
            SCREEN_TYPE_1440P,
            SCREEN_TYPE_1600P,
            SCREEN_TYPE_4K,
            SCREEN_TYPE_SPECIAL_4_3_768P
    };
    /**
     * Must stay sorted ascending, since findProperScreenIndex stops at the first entry larger than
     * the pixel count.
     */
    public static final int[] PIXEL_MATRIX = {
            320 * 240,
            480 * 320,
            800 * 480,
            854 * 480,
            960 * 540,
            1280 * 720,
            1366 * 768,
            1920 * 1080,
            1920 * 1200,
            2560 * 1440,
            2560 * 1600,
            3840 * 2160,
    };

    private static DynamicGridManager instance = new DynamicGridManager();
    private int navigationBarHeight = -1;
    private int screenType = SCREEN_TYPE_UNKNOWN;

    private DynamicGridManager() {
    }

    public static DynamicGridManager getInstance() {
        return instance;
    }

    @ScreenTypes
    public synchronized int getScreenType() {
        // Every real screen type is positive, so a negative value means not yet computed;
        // synchronized keeps the computation to one thread at a time.
        if (screenType < 0) {
            Context context = ExternalInterface.getApplicationContext();
            Resources res = context.getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();
            Point point = new Point();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // getRealSize, available from API 17, includes the system bars; older releases fall
            // back to getSize, which leaves them out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(point);
            } else {
                display.getSize(point);
            }
            // Matched by area, so either orientation hits this case; without it 786,432 pixels
            // would snap to 720P, being nearer 921,600 than 518,400.
            if (point.x * point.y == 1024 * 768) {
                screenType = SCREEN_TYPE_SPECIAL_4_3_768P;
            } else {
                float inch = calcScreenInch(point, metrics.xdpi);
                float ratio = ((float) Math.min(point.x, point.y)) / (float) Math.max(point.x, point.y);
                int pixel = point.x * point.y;
                screenType = findProperScreenIndex(pixel, PIXEL_MATRIX);
            }
        }

        return screenType;
    }

    /**
     * Example: 2340*1080 = 2,527,200 first falls below 3,686,400 at index 9. It is 223,200 from
     * 2,304,000 versus 1,159,200 from 3,686,400, so SCREEN_TYPE_ARRAY[9], 1200P, wins. Ties go to
     * the larger type, counts under the first entry give 240P, and counts above the last give 4K.
     */
    private static int findProperScreenIndex(int pixel, int[] matrix) {
        int result;
        for (int i = 0, len = matrix.length; i < len; ++i) {
            int current = matrix[i];
            if (current == pixel) {
                result = SCREEN_TYPE_ARRAY[i + 1];
                return result;
            } else if (current > pixel) {
                // find forward and backward, choose the proximate one!
                if (i == 0) {
                    result = SCREEN_TYPE_240P;
                } else {
                    int forward = Math.abs(pixel - matrix[i - 1]);
                    int backward = Math.abs(pixel - current);
                    if (backward <= forward) {
                        result = SCREEN_TYPE_ARRAY[i + 1];
                    } else {
                        result = SCREEN_TYPE_ARRAY[i];
                    }
                }
                return result;
            }
        }

        result = SCREEN_TYPE_ARRAY[matrix.length];
        return result;
    }

    public boolean isTablet() {
        return false;
    }

    /**
     * Divides both sides by xdpi; e.g. 1080*1920 at 400 dpi gives 2.7 and 4.8 inches, a diagonal
     * of about 5.51.
     */
    private static float calcScreenInch(Point point, float xdpi) {
        // LOGIC：对角线inch=sqrt(width*width+height*height)
        float widthInches = point.x / xdpi;
        float heightInches = point.y / xdpi;
        return (float) Math.sqrt((widthInches * widthInches) + (heightInches * heightInches));
    }

    public synchronized int getNavigationBarHeight() {
        // Not cached: below KitKat the height is always 0, otherwise it is fetched from
        // DeviceSystemBarConfig on every call.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            navigationBarHeight = 0;
        } else {
            DeviceSystemBarConfig config = DeviceSystemBarConfig.getInstance(ExternalInterface.getApplicationContext());
            navigationBarHeight = config.getNavigationBarHeight();
        }
        return navigationBarHeight;
    }
}
