package com.taldario.fw.graphics;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Writes View transform fields by reflection and falls back to the public setters in
 * FallbackViewHacker once any reflective step fails.
 */
public class ICSViewHacker extends FallbackViewHacker
{
	private static final String	TAG = "ViewHacker.ICS";

	/**
	 * Static, so shared by all instances. Once set false it never becomes true again.
	 */
	private static boolean enabled;

	/**
	 * All handles stay null on API 16 and above, or when the nested class cannot be loaded.
	 */
	private static Method		call_ensureTransformationInfo;
	private static Method		call_invalidateParentCaches;
	private static Method		call_invalidate_bool;
	private static Field		field_mTransformationInfo;
	private static Field		field_mTransformationInfo_mScaleX;
	private static Field		field_mTransformationInfo_mScaleY;
	private static Field		field_mTransformationInfo_mTranslationX;
	private static Field		field_mTransformationInfo_mTranslationY;
	private static Field		field_mTransformationInfo_mMatrixDirty;
	private static Field		field_mPrivateFlags;

	static
	{
		final Class<View> clazz = View.class;

		Class<?> clazz_mTransformationInfo = null;
		try
		{
			// If the class is not found, this stays null and the lookups below are skipped.
			clazz_mTransformationInfo = clazz.getClassLoader().loadClass("android.view.View$TransformationInfo");
		}
		catch (ClassNotFoundException e)
		{
		}

		// reflection hooks are only looked up below API 16
		if ((android.os.Build.VERSION.SDK_INT < 16) && (clazz_mTransformationInfo != null))
		{
			call_ensureTransformationInfo = ViewHacker.getDeclaredMethod(clazz, "ensureTransformationInfo");
			call_invalidateParentCaches = ViewHacker.getDeclaredMethod(clazz, "invalidateParentCaches");
			call_invalidate_bool = ViewHacker.getDeclaredMethod(clazz, "invalidate", boolean.class);

			field_mPrivateFlags = ViewHacker.getDeclaredField(clazz, "mPrivateFlags");

			field_mTransformationInfo = ViewHacker.getDeclaredField(clazz, "mTransformationInfo");
			field_mTransformationInfo_mScaleX = ViewHacker.getDeclaredField(clazz_mTransformationInfo, "mScaleX");
			field_mTransformationInfo_mScaleY = ViewHacker.getDeclaredField(clazz_mTransformationInfo, "mScaleY");
			field_mTransformationInfo_mTranslationX = ViewHacker.getDeclaredField(clazz_mTransformationInfo, "mTranslationX");
			field_mTransformationInfo_mTranslationY = ViewHacker.getDeclaredField(clazz_mTransformationInfo, "mTranslationY");
			field_mTransformationInfo_mMatrixDirty = ViewHacker.getDeclaredField(clazz_mTransformationInfo, "mMatrixDirty");
		}
		else
		{
			// With null handles, the first setter call fails with NullPointerException. That
			// failure is caught and turns enabled off.
			call_ensureTransformationInfo = null;
			call_invalidateParentCaches = null;
			call_invalidate_bool = null;
			field_mPrivateFlags = null;
			field_mTransformationInfo = null;
			field_mTransformationInfo_mScaleX = null;
			field_mTransformationInfo_mScaleY = null;
			field_mTransformationInfo_mTranslationX = null;
			field_mTransformationInfo_mTranslationY = null;
			field_mTransformationInfo_mMatrixDirty = null;
		}

		// any reflection failure later switches to the fallback implementation
		enabled = true;
	}

	@Override
	public void setScaleXY(View view, float scaleX, float scaleY)
	{
		if (enabled)
		{
			try
			{
				// Must run before mTransformationInfo is read, because every float read and write
				// below goes through that object.
				call_ensureTransformationInfo.invoke(view);
				Object mTransformationInfo = field_mTransformationInfo.get(view);
				final float oldScaleX = field_mTransformationInfo_mScaleX.getFloat(mTransformationInfo);
				final float oldScaleY = field_mTransformationInfo_mScaleY.getFloat(mTransformationInfo);

				// Exact float comparison. Unchanged values return without any invalidation.
				if ((oldScaleX == scaleX) && (oldScaleY == scaleY))
				{
					return;
				}

				// invalidate(false) runs both before and after the writes: once for the old
				// transform and once for the new.
				call_invalidateParentCaches.invoke(view);
				// View was previously NOT invalidated so we first want to set
				// the flag,
				// dirty our array record of the view's bounds, and then
				// invalidate the parent
				call_invalidate_bool.invoke(view, false);

				field_mTransformationInfo_mScaleX.setFloat(mTransformationInfo, scaleX);
				field_mTransformationInfo_mScaleY.setFloat(mTransformationInfo, scaleY);
				field_mTransformationInfo_mMatrixDirty.setBoolean(mTransformationInfo, true);

				// 0x20 is ORed in, so the other flag bits are kept.
				final int mPrivateFlags = field_mPrivateFlags.getInt(view);

				// Invalidate before updating the render node since everything
				// that
				// could be seen in the invalidation area is as expected
				field_mPrivateFlags.setInt(view, mPrivateFlags | 0x20);

				call_invalidate_bool.invoke(view, false);
			}
			catch (Exception e)
			{
				// Fields already written before the failure stay written. The setter below then
				// applies all values again, and later calls skip reflection.
				enabled = false;
			}
		}

		// Also reached right after a failure in the block above, so this call still takes effect.
		if (!enabled)
		{
			super.setScaleXY(view, scaleX, scaleY);
		}
	}

	/**
	 * Same sequence as setScaleXY, also writing translationX. translationY is not touched.
	 */
	@Override
	public void setScaleXYTranslationX(View view, float scaleX, float scaleY, float translationX)
	{
		if (enabled)
		{
			try
			{
				call_ensureTransformationInfo.invoke(view);
				Object mTransformationInfo = field_mTransformationInfo.get(view);
				final float oldScaleX = field_mTransformationInfo_mScaleX.getFloat(mTransformationInfo);
				final float oldScaleY = field_mTransformationInfo_mScaleY.getFloat(mTransformationInfo);
				final float oldTranslationX = field_mTransformationInfo_mTranslationX.getFloat(mTransformationInfo);

				if ((oldScaleX == scaleX) && (oldScaleY == scaleY) && (oldTranslationX == translationX))
				{
					return;
				}

				call_invalidateParentCaches.invoke(view);
				// View was previously NOT invalidated so we first want to set
				// the flag,
				// dirty our array record of the view's bounds, and then
				// invalidate the parent
				call_invalidate_bool.invoke(view, false);

				field_mTransformationInfo_mScaleX.setFloat(mTransformationInfo, scaleX);
				field_mTransformationInfo_mScaleY.setFloat(mTransformationInfo, scaleY);
				field_mTransformationInfo_mTranslationX.setFloat(mTransformationInfo, translationX);
				field_mTransformationInfo_mMatrixDirty.setBoolean(mTransformationInfo, true);

				final int mPrivateFlags = field_mPrivateFlags.getInt(view);

				// Invalidate before updating the render node since everything
				// that could be seen in the invalidation area is as expected
				field_mPrivateFlags.setInt(view, mPrivateFlags | 0x20);

				call_invalidate_bool.invoke(view, false);
			}
			catch (Exception e)
			{
				enabled = false;
			}
		}

		if (!enabled)
		{
			super.setScaleXYTranslationX(view, scaleX, scaleY, translationX);
		}
	}

	/**
	 * Same sequence as setScaleXY, but for both translations only.
	 */
	@Override
	public void setTranslationXY(View view, float translationX, float translationY)
	{
		if (enabled)
		{
			try
			{
				call_ensureTransformationInfo.invoke(view);
				Object mTransformationInfo = field_mTransformationInfo.get(view);
				final float oldTranslationX = field_mTransformationInfo_mTranslationX.getFloat(mTransformationInfo);
				final float oldTranslationY = field_mTransformationInfo_mTranslationY.getFloat(mTransformationInfo);

				if ((oldTranslationX == translationX) && (oldTranslationY == translationY))
				{
					return;
				}

				call_invalidateParentCaches.invoke(view);

				// View was previously NOT invalidated so we first want to set
				// the flag,
				// dirty our array record of the view's bounds, and then
				// invalidate the parent
				call_invalidate_bool.invoke(view, false);

				field_mTransformationInfo_mTranslationX.setFloat(mTransformationInfo, translationX);
				field_mTransformationInfo_mTranslationY.setFloat(mTransformationInfo, translationY);
				field_mTransformationInfo_mMatrixDirty.setBoolean(mTransformationInfo, true);

				final int mPrivateFlags = field_mPrivateFlags.getInt(view);

				// Invalidate before updating the render node since everything
				// that could be seen in the invalidation area is as expected
				field_mPrivateFlags.setInt(view, mPrivateFlags | 0x20);

				call_invalidate_bool.invoke(view, false);
			}
			catch (Exception e)
			{
				enabled = false;
			}
		}

		if (!enabled)
		{
			super.setTranslationXY(view, translationX, translationY);
		}
	}

}
