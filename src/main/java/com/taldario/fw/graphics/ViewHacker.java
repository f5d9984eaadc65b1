/*
 * Routes the public scale and translation calls to one IViewHacker chosen once by SDK level, and
 * offers helpers that fetch private members with accessibility turned on. The static block picks
 * ICSViewHacker on SDK 15 or lower and FallbackViewHacker otherwise. The static methods then
 * delegate to that single shared instance.
 */
package com.taldario.fw.graphics;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ViewHacker {

  private static final String TAG = "ViewHacker";

  /**
   * Bit masks tested against View private flag words; PFLAG2_VIEW_QUICK_REJECTED is checked by
   * JBViewHacker after it rewrites a transform.
   */
  final static int PFLAG_DRAWN = 0x00000020;
  final static int PFLAG2_VIEW_QUICK_REJECTED = 0x10000000;

  final private static IViewHacker viewHacker;

  static {
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
      viewHacker = new ICSViewHacker();
    } else {
      viewHacker = new FallbackViewHacker();
    }
  }

  public final static void setScaleXY(final View view, final float scaleX, final float scaleY) {
    viewHacker.setScaleXY(view, scaleX, scaleY);
  }

  public final static void setTranslationXY(final View view, final float x, final float y) {
    viewHacker.setTranslationXY(view, x, y);
  }

  public final static void setScaleXYTranslationX(
      final View view,
      final float scaleX,
      final float scaleY,
      final float translationX) {

    viewHacker.setScaleXYTranslationX(view, scaleX, scaleY, translationX);

  }

  /**
   * Returns null instead of throwing when the method is absent; a null clazz still throws
   * NullPointerException, which callers must catch.
   */
  final static Method getDeclaredMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
    Method method = null;

    try {
      method = clazz.getDeclaredMethod(methodName, parameterTypes);
      if (method != null) {
        method.setAccessible(true);
      }
    } catch (NoSuchMethodException e) {
      method = null;
    }

    return method;
  }

  final static Field getDeclaredField(
      final Class<?> clazz,
      final String fieldName) {
    Field field = null;

    try {
      // Like getDeclaredMethod, this maps only NoSuchFieldException to null and lets other
      // exceptions reach the caller.
      field = clazz.getDeclaredField(fieldName);

      if (field != null) {
        field.setAccessible(true);
      }
    } catch (NoSuchFieldException e) {
      field = null;
    }
    return field;
  }

  /**
   * Sets the alpha only when it differs from the current one.
   * @param v  target view
   * @param alpha new alpha
   */
  public static void setAlpha(View v, float alpha) {
    // Calls setAlpha only for a new value, so an unchanged alpha causes no extra View work.
    if (v.getAlpha() != alpha) {
      v.setAlpha(alpha);
    }
  }

}
