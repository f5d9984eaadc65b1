/*
 * Scales and translates an Android View by writing its private transform state through reflection,
 * and falls back to the inherited FallbackViewHacker behaviour once that fails. The static block
 * looks up View's hidden methods and fields once, only on SDK 16 or later and only when
 * View$TransformationInfo loads, and stores them in static handles shared by every instance. Each
 * setter first ensures the transformation info exists. It then writes the new values and marks the
 * matrix dirty between two invalidateViewProperty calls, and copies the values onto the display
 * list when one exists. Any exception clears the static enabled flag, so that call and every later
 * call delegate to the superclass.
 */
package com.taldario.fw.graphics;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class JBViewHacker extends FallbackViewHacker {

  private static final String TAG = "ViewHacker";

  /**
   * Method handles stay null when the SDK check or class lookup fails; invoking a null handle
   * throws NullPointerException, which the setters catch to switch reflection off.
   */
  private static Method call_ensureTransformationInfo = null;
  private static Method call_invalidateParentIfNeeded = null;
  private static Method call_invalidateViewProperty_bool_bool = null;
  private static Method call_mDisplayList_setTranslationX_float = null;
	private static Method call_mDisplayList_setTranslationY_float = null;
	private static Method call_mDisplayList_setScaleX_float = null;
	private static Method call_mDisplayList_setScaleY_float = null;
	

  /**
   * Field handles follow the same rule: null means unavailable, and the first access through one
   * disables the reflective path.
   */
  private static Field field_mPrivateFlags2 = null;
  private static Field field_mDisplayList = null;
  private static Field field_mTransformationInfo = null;
  private static Field field_mTransformationInfo_mScaleX = null;
  private static Field field_mTransformationInfo_mScaleY = null;
  private static Field field_mTransformationInfo_mTranslationX = null;
  private static Field field_mTransformationInfo_mTranslationY = null;
  private static Field field_mTransformationInfo_mMatrixDirty = null;

  static {
    // Exceptions raised by the lookups, such as a NullPointerException when a class failed to load
    // and is passed on as null, end in the catch below, which nulls the handles.
    try {
      {
        final Class<View> clazz = View.class;
        Class<?> clazz_mTransformationInfo = null;
        Class<?> clazz_mDisplayList = null;

        try {
          // A missing TransformationInfo class leaves this null and skips every lookup inside the
          // SDK check.
          clazz_mTransformationInfo = clazz.getClassLoader().loadClass("android.view.View$TransformationInfo");
        } catch (ClassNotFoundException e) {
          // ignore
        }

        try {
          // Unlike TransformationInfo, a missing DisplayList class does not skip the block; the
          // later getDeclaredMethod calls on a null class throw into the outer catch.
          clazz_mDisplayList = clazz.getClassLoader().loadClass("android.view.DisplayList");
        } catch (ClassNotFoundException e) {
          // ignore
        }

        // Only on Jelly Bean and later, and only when View.TransformationInfo exists.
        if (Build.VERSION.SDK_INT >= 16 && clazz_mTransformationInfo != null) {
          call_ensureTransformationInfo = ViewHacker.getDeclaredMethod(
              clazz,
              "ensureTransformationInfo");
          call_invalidateParentIfNeeded = ViewHacker.getDeclaredMethod(
              clazz,
              "invalidateParentIfNeeded");
          // Resolved with the exact (boolean, boolean) signature; a different signature yields
          // null here.
          call_invalidateViewProperty_bool_bool = ViewHacker.getDeclaredMethod(
              clazz,
              "invalidateViewProperty",
              Boolean.TYPE,
              Boolean.TYPE);

          call_mDisplayList_setTranslationX_float = ViewHacker.getDeclaredMethod(
              clazz_mDisplayList,
              "setTranslationX",
              Float.TYPE);
          call_mDisplayList_setTranslationY_float = ViewHacker.getDeclaredMethod(
              clazz_mDisplayList,
              "setTranslationY",
              Float.TYPE);
          call_mDisplayList_setScaleX_float = ViewHacker.getDeclaredMethod(
              clazz_mDisplayList,
              "setScaleX",
              Float.TYPE);
          call_mDisplayList_setScaleY_float = ViewHacker.getDeclaredMethod(
              clazz_mDisplayList,
              "setScaleY",
              Float.TYPE);

          field_mPrivateFlags2 = ViewHacker.getDeclaredField(
              clazz,
              "mPrivateFlags2");
          field_mDisplayList = ViewHacker.getDeclaredField(
              clazz,
              "mDisplayList");
          field_mTransformationInfo = ViewHacker.getDeclaredField(
              clazz,
              "mTransformationInfo");
          field_mTransformationInfo_mScaleX = ViewHacker.getDeclaredField(
              clazz_mTransformationInfo,
              "mScaleX");
          field_mTransformationInfo_mScaleY = ViewHacker.getDeclaredField(
              clazz_mTransformationInfo,
              "mScaleY");
          field_mTransformationInfo_mTranslationX = ViewHacker.getDeclaredField(
              clazz_mTransformationInfo,
              "mTranslationX");
          field_mTransformationInfo_mTranslationY = ViewHacker.getDeclaredField(
              clazz_mTransformationInfo,
              "mTranslationY");
          field_mTransformationInfo_mMatrixDirty = ViewHacker.getDeclaredField(
              clazz_mTransformationInfo,
              "mMatrixDirty");
        }
      }
    } catch (Exception e) {
			call_ensureTransformationInfo       = null;
			call_invalidateParentIfNeeded       = null;
			call_invalidateViewProperty_bool_bool = null;

			call_mDisplayList_setTranslationX_float = null;

			field_mPrivateFlags2             = null;
			field_mDisplayList               = null;
			field_mTransformationInfo        = null;
			field_mTransformationInfo_mScaleX= null;
			field_mTransformationInfo_mScaleY= null;
			field_mTransformationInfo_mTranslationX = null;
			field_mTransformationInfo_mTranslationY = null;
			field_mTransformationInfo_mMatrixDirty = null;
		}
	}
	
  /**
   * Shared by all instances; once a setter sets it to false, nothing in this class sets it back to
   * true.
   */
  private static boolean enabled = true;

	@Override
	public void setScaleXY(View view, float scaleX, float scaleY) {
		if (enabled) {
      try {
        // Must run before the field read below, so that mTransformationInfo is populated before
        // its scale fields are read through it.
        call_ensureTransformationInfo.invoke(view);

        final Object mTransformationInfo = field_mTransformationInfo.get(view);

        final float oldScaleX = field_mTransformationInfo_mScaleX.getFloat(mTransformationInfo);
        final float oldScaleY = field_mTransformationInfo_mScaleY.getFloat(mTransformationInfo);

        // Skips all invalidation when nothing changed; since float != is true for NaN, a NaN
        // argument always takes the write path.
        if (oldScaleX != scaleX || oldScaleY != scaleY) {
          // This (true, false) call runs while the old scale is still stored, and the (false,
          // true) call below runs after the new values and dirty flag are written, so the order
          // must be kept.
          call_invalidateViewProperty_bool_bool.invoke(view, true, false);

          field_mTransformationInfo_mScaleX.setFloat(mTransformationInfo, scaleX);
          field_mTransformationInfo_mScaleY.setFloat(mTransformationInfo, scaleY);
          field_mTransformationInfo_mMatrixDirty.setBoolean(mTransformationInfo, true);

          call_invalidateViewProperty_bool_bool.invoke(view, false, true);

          // When no display list exists, only the transformation info is updated and the
          // display-list setters are not called.
          final Object mDisplayList = field_mDisplayList.get(view);
          if (mDisplayList != null) {
            call_mDisplayList_setScaleX_float.invoke(mDisplayList, scaleX);
            call_mDisplayList_setScaleY_float.invoke(mDisplayList, scaleY);
          }

          // Flags are read after the writes, and parent invalidation is requested only when every
          // bit of the quick-rejected mask is set.
          final int mPrivateFlags2 = field_mPrivateFlags2.getInt(view);

          if ((mPrivateFlags2 & ViewHacker.PFLAG2_VIEW_QUICK_REJECTED) == ViewHacker.PFLAG2_VIEW_QUICK_REJECTED) {
            call_invalidateParentIfNeeded.invoke(view);
          }
        }
      } catch (Exception e) {
				// Any failure here, including a null handle or an exception thrown by the invoked
				// method, disables reflection; writes already made before the failure stay in
				// place.
				enabled = false;
			}
		}

		// fall back to the plain implementation when reflection is unavailable
		if (!enabled) {
			// Runs on the same call that failed, because enabled is checked again after the try.
			super.setScaleXY(view, scaleX, scaleY);
		}
	}

	/**
	 * Same sequence as setScaleXY, with translationX compared and written as a third value; only
	 * the X translation is forwarded to the display list, and the Y translation is left untouched.
	 */
	@Override
	public void setScaleXYTranslationX(View view,
                                     float scaleX, float scaleY, float translationX) {
		if (enabled) {
      try {
        call_ensureTransformationInfo.invoke(view);

        final Object mTransformationInfo = field_mTransformationInfo.get(view);

        final float oldScaleX = field_mTransformationInfo_mScaleX.getFloat(mTransformationInfo);
        final float oldScaleY = field_mTransformationInfo_mScaleY.getFloat(mTransformationInfo);
        final float oldTranslationX  = field_mTransformationInfo_mTranslationX.getFloat(mTransformationInfo);

        // A change in any one of the three values is enough to run the full invalidate and write
        // sequence.
        if (oldScaleX != scaleX || oldScaleY != scaleY || oldTranslationX != translationX) {
          call_invalidateViewProperty_bool_bool.invoke(view, true, false);

    			field_mTransformationInfo_mScaleX.setFloat(mTransformationInfo, scaleX);
    			field_mTransformationInfo_mScaleY.setFloat(mTransformationInfo, scaleY);
    			field_mTransformationInfo_mTranslationX.setFloat(mTransformationInfo, translationX);

    			field_mTransformationInfo_mMatrixDirty.setBoolean(mTransformationInfo, true);

          call_invalidateViewProperty_bool_bool.invoke(view, false, true);

    			final Object mDisplayList = field_mDisplayList.get(view);

          if (mDisplayList != null) {
            call_mDisplayList_setScaleX_float.invoke(mDisplayList, scaleX);
            call_mDisplayList_setScaleY_float.invoke(mDisplayList, scaleY);

            call_mDisplayList_setTranslationX_float.invoke(mDisplayList, translationX);
          }

    			final int mPrivateFlags2 = field_mPrivateFlags2.getInt(view);

          if ((mPrivateFlags2 & ViewHacker.PFLAG2_VIEW_QUICK_REJECTED) == ViewHacker.PFLAG2_VIEW_QUICK_REJECTED) {
            call_invalidateParentIfNeeded.invoke(view);
          }
        }
      } catch (Exception e) {
				enabled = false;
			}
		}

		// fall back to the plain implementation when reflection is unavailable
		if (!enabled) {
			super.setScaleXYTranslationX(view, scaleX, scaleY, translationX);
		}
  }

}
