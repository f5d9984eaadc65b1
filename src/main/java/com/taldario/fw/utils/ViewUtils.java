/*
 * Static view helpers: copying what a view draws into a separate bitmap, building a string from a
 * window's token and type, finding the child view under a point, checking whether a view or any
 * descendant can scroll vertically, giving text a shadow, and a screen-height test. The only
 * shared state is a static Rect that the hit test refills at every level of its recursion, reading
 * it straight after each fill.
 */
package com.taldario.fw.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public final class ViewUtils {
    private static final String TAG = "ViewUtils";

    /**
     * Saves three view settings, then enables caching, sets a transparent cache background and
     * full opacity. It builds the drawing cache, copies it, and puts the three settings back on
     * both the null and the success path, so the view's state is unchanged afterwards.
     */
    public static Bitmap createViewSnapshot(View v) {
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        float alpha = v.getAlpha();
        v.setAlpha(1.0f);

        // A nonzero previous background means any existing cache was drawn over that colour, so it
        // is dropped to force buildDrawingCache to redraw with transparency.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            v.setAlpha(alpha);
            v.setWillNotCacheDrawing(willNotCache);
            v.setDrawingCacheBackgroundColor(color);
            return null;
        }

        // The cache bitmap belongs to the view and is destroyed just below, so the caller gets an
        // independent copy.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        v.destroyDrawingCache();
        v.setAlpha(alpha);
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    /**
     * A null window gives an empty string; otherwise the token's string (if any) is followed by
     * ":t:" and the window type, so a window with no token and type 2 gives ":t:2".
     */
    public static String getWindowTokenString(Window window) {
        String tokenStr = "";
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null && params.token != null) {
                tokenStr = params.token.toString();
            }
            tokenStr += ":t:" + params.type;
        }

        return tokenStr;
    }

    private static final Rect tempRect1 = new Rect();

    /**
     * Children are scanned from last to first, so the topmost drawn child is tried first. A
     * ViewGroup child that is not of diveToType and holds the point is descended into, with the
     * point in its coordinates; with a null diveToType every ViewGroup is. Other children are
     * hit-tested as leaves. Returns parent when no leaf contains the point.
     */
    public static View findTouchingChildView(ViewGroup parent, int x, int y, Class<? extends View> diveToType) {
        final int COUNT = parent.getChildCount();
        for (int i=COUNT-1; i>=0; i--) {
            View child = parent.getChildAt(i);
            // A group that holds the point ends the scan even when nothing inside it matches,
            // because the recursion then returns that group; siblings beneath it are never tried.
            if (child instanceof ViewGroup && (diveToType == null || !diveToType.isInstance(child))) {
                child.getHitRect(tempRect1);
                if (tempRect1.contains(x, y)) {
                    // Hit rects are in the parent's coordinates, so the point is shifted by the
                    // child's left and top: (120, 50) over a child at left 100, top 20 becomes
                    // (20, 30).
                    return findTouchingChildView((ViewGroup)child, x - child.getLeft(), y - child.getTop(), diveToType);
                }
            } else {
                child.getHitRect(tempRect1);
                if (tempRect1.contains(x, y)) {
                    return child;
                }
            }
        }

        return parent;
    }

    public static void dumpAttributes(String prefix, String viewInfo, View view) {
    }

    /**
     * Depth-first in child order: returns true as soon as the view or any descendant reports it
     * can scroll in the given direction, and false for a null view.
     */
    public static boolean canScrollVerticallyRecursive(View view, int direction) {
        boolean canScroll = false;
        if (view != null) {
            if (view.canScrollVertically(direction)) {
                canScroll = true;
            } else if (view instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) view;
                final int COUNT = parent.getChildCount();
                for (int i=0; i<COUNT; i++) {
                    View child = parent.getChildAt(i);
                    if (child != null && canScrollVerticallyRecursive(child, direction)) {
                        canScroll = true;
                        break;
                    }
                }
            }
        }

        return canScroll;
    }

    /**
     * Same walk as the overload above, but a view counts if it can scroll either down (1) or up
     * (-1).
     */
    public static boolean canScrollVerticallyRecursive(View view) {
        boolean canScroll = false;
        if (view != null) {
            if (view.canScrollVertically(1)
                    || view.canScrollVertically(-1)) {
                canScroll = true;
            } else if (view instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) view;
                final int COUNT = parent.getChildCount();
                for (int i=0; i<COUNT; i++) {
                    View child = parent.getChildAt(i);
                    if (child != null && canScrollVerticallyRecursive(child)) {
                        canScroll = true;
                        break;
                    }
                }
            }
        }

        return canScroll;
    }

    public static void setTextViewColors(TextView textView, int textColor, int shadowColor) {
        // The shadow offset is 1 dp converted to pixels on both axes, and the blur radius is twice
        // that offset.
        int shadowRadius = CommonUtils.dip2px(textView.getContext(), 1.0f);
        textView.getPaint().setShadowLayer(2 * shadowRadius, shadowRadius, shadowRadius, shadowColor);
        textView.setTextColor(textColor);
    }

    public static boolean isNavigationBarMayExists(Context context) {
        final Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        final int screenHeight = metrics.heightPixels;

        // True unless the height in pixels is 848, 854 or a multiple of ten: 1920 gives false,
        // 1794 gives true.
        return screenHeight != 848 && screenHeight != 854 && screenHeight % 10 != 0;
    }
}
