/*
 * Makes a window draw behind the system bars. initWindowFlags picks layout flags by API level,
 * pads the root view for the status bar unless told not to, and adds both translucency window
 * flags. It then hands off to setupTransparentSystemBarsForLmp, which on API 20 and above clears
 * the translucency of the bars asked for in the FLAG_ bitmask and paints those bars transparent
 * through reflection. setFullScreenEnabled shows or hides the status bar separately. Reflection
 * failures are swallowed, so the window keeps whatever flags were set before the failing step.
 */
package com.taldario.fw.ui;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.taldario.fw.utils.CommonUtils;
import com.taldario.fw.utils.FlagUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FullScreenHelper {

    private static final String TAG = "FullScreenHelper";

    /**
     * Requests a translucent status bar.
     */
    public final static int FLAG_TRANSLUCENT_STATUS_BAR = 0x1;

    /**
     * Requests a translucent navigation bar.
     */
    public final static int FLAG_TRANSLUCENT_NAVIGATION_BAR = 0x2;

    /**
     * Skips adding the status bar height as top padding to the root view.
     */
    public final static int FLAG_IGNORE_AUTO_PADDING = 0x4;

    /**
     * 初始化状态栏，如果支持就启用半透明模式
     */
    public static void initWindowFlags(Window w, View root, int flags) {
        // Stays 0 on API 16 and above, where the root view's system UI visibility does the layout
        // work instead.
        int legacyFlags = 0;
        if (Build.VERSION.SDK_INT >= 16) {
            if (root != null) {
                // Lets content lay out under the status bar, with insets that stay stable as the
                // bars show or hide.
                root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            // LAYOUT_INSET_DECOR | FORCE_NOT_FULLSCREEN | FULLSCREEN | LAYOUT_NO_LIMITS | LAYOUT_IN_SCREEN
            legacyFlags = 0x10f00;
        }

        // Unless FLAG_IGNORE_AUTO_PADDING is set, the top padding is replaced, not added to, by
        // the result of CommonUtils.dip2px for 25 dip. The other three paddings are kept.
        if (!FlagUtils.isFlagEnabled(flags, FLAG_IGNORE_AUTO_PADDING)
                && root != null) {
            root.setPadding(root.getPaddingLeft(), CommonUtils.dip2px(root.getContext(), 25.0F),
                    root.getPaddingRight(), root.getPaddingBottom());
        }

        int translucentFlags = 0;
        // Both translucent flags are added whatever the flags argument asks for. The later call
        // clears only the requested ones on API 20 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            // Android 4.4及以上启用系统级的半透明
            translucentFlags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        // A single addFlags call carries both the legacy bits and the translucency bits, and
        // either part may be 0.
        w.addFlags(legacyFlags
                | translucentFlags);

        boolean needTranslucentStatusBar = FlagUtils.isFlagEnabled(flags,
                FLAG_TRANSLUCENT_STATUS_BAR);

        boolean needTranslucentNaviBar = FlagUtils.isFlagEnabled(flags,
                FLAG_TRANSLUCENT_NAVIGATION_BAR);
        // Must run after the addFlags above, because it clears some of the flags just added.
        setupTransparentSystemBarsForLmp(w,
                needTranslucentStatusBar,
                needTranslucentNaviBar);
    }

    /**
     * On API 16 and above the two states differ from initWindowFlags' layout only by
     * SYSTEM_UI_FLAG_FULLSCREEN. Older releases toggle FLAG_FORCE_NOT_FULLSCREEN on the window
     * instead.
     */
    public static void setFullScreenEnabled(Window w, View root,
            boolean fullScreen) {
        final int sdkInt = Build.VERSION.SDK_INT;
        if (!fullScreen) {
            if (sdkInt >= 16) {
                if (root != null) {
                    root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            } else {
                w.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        } else {
            if (sdkInt >= 16) {
                if (root != null) {
                    root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            } else {
                w.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    /**
     * 在Android 5.0及以上，清除半透明标志并改为透明的系统栏背景
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setupTransparentSystemBarsForLmp(Window window,
            boolean translucentStatusBar,
            boolean translucentNaviBar) {
        // Below API 20 it returns at once, so on API 19 the translucent flags added by
        // initWindowFlags stay in force.
        if (Build.VERSION.SDK_INT < 20) {
            return;
        }
        try {
            // Updates the systemUiVisibility field of the attributes object in place, extending
            // the layout under the navigation bar as well.
            window.getAttributes().systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            int addFlags = 0;
            if (translucentStatusBar) {
                addFlags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            if (translucentNaviBar) {
                addFlags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }
            // Only requested bars lose translucency. A bar that was not requested keeps the
            // translucent flag added earlier.
            window.clearFlags(addFlags);

            setupTransparentSystemBarsForLmpOnly(window, translucentStatusBar,
                    translucentNaviBar);
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("unused")
    public static void setupTransparentSystemBarsForLmpOnly(Window window,
            boolean translucentStatusBar, boolean translucentNaviBar) {
        // Repeats the version check so the method can also be called on its own.
        if (Build.VERSION.SDK_INT <= 19) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT > 19) {
                // Looked up by name through reflection. If the field is missing, getField throws,
                // and the catch ends the method with nothing changed.
                Field drawsSysBackgroundsFlag = WindowManager.LayoutParams.class
                        .getField("FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS");
                // Added before the colours are set, because the bar colours are only drawn when
                // the window draws its own bar backgrounds.
                window.addFlags(drawsSysBackgroundsFlag.getInt(null));

                final String methodSetStatusBarColor = "setStatusBarColor";
                final String methodSetNavigationBarColor = "setNavigationBarColor";
                Method method;
                if (translucentStatusBar) {
                    // getDeclaredMethod finds only methods declared on Window itself. A failure
                    // here also skips the navigation bar step, since both steps share one try.
                    method = Window.class.getDeclaredMethod(
                            methodSetStatusBarColor, int.class);
                    method.invoke(window, Color.TRANSPARENT);
                }
                if (translucentNaviBar) {
                    method = Window.class.getDeclaredMethod(
                            methodSetNavigationBarColor, int.class);
                    method.invoke(window, Color.TRANSPARENT);
                }
            }
        } catch (Exception e) {
        }
    }
}
