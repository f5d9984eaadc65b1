/*
 * Helpers that give views their own drawable instances, read the bitmap from a drawable, and
 * recolour gradient backgrounds according to API level.
 */
package com.taldario.fw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

import com.taldario.fw.graphics.drawable.ContainerDrawable;

public class DrawableUtils {
	
	/**
	 * 用于在多个View间传递同一个Drawable，Drawable.setCallback()不再相互覆盖.
	 */
	public static Drawable newDrawable(Context c, Drawable src) {
		// A ContainerDrawable is unwrapped first, so the copy is made from its inner drawable.
		if (src instanceof ContainerDrawable) {
			src = ((ContainerDrawable) src).getDrawable();
		}
		// Drawable types other than bitmap and colour drawables come back as the same instance,
		// not a copy.
		Drawable dst = src;
		if (src instanceof BitmapDrawable) {
			if (c == null) {
				// Only the wrapper is new and the same Bitmap object is passed in. Without a
				// Context, the constructor that takes no Resources is used.
				dst = new BitmapDrawable(((BitmapDrawable) src).getBitmap());
			} else {
				dst = new BitmapDrawable(c.getResources(),
						((BitmapDrawable) src).getBitmap());
			}
		} else if (src instanceof ColorDrawable) {
			dst = new ColorDrawable(((ColorDrawable) src).getColor());
		}
		return dst;
	}

	public static Drawable newDrawable(Drawable src) {
		return newDrawable(null, src);
	}

	public static Drawable newDrawable(Bitmap b) {
		return new BitmapDrawable(b);
	}

	public static Bitmap toBitmap(Drawable d) {
		if (d instanceof BitmapDrawable) {
			// Gives null for anything that is not a BitmapDrawable, including a ContainerDrawable
			// wrapping one.
			return ((BitmapDrawable) d).getBitmap();
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	public static void updateBackgroundGradientColors(View v,
			GradientDrawable bgDrawable, GradientDrawable.Orientation orientation, int[] colors) {
		// From API 16 the given drawable is recoloured in place and orientation is not used.
		// Before that, a new GradientDrawable replaces the view background and bgDrawable is left
		// unchanged.
		if (Build.VERSION.SDK_INT >= 16) {
			bgDrawable.setColors(colors);
		} else {
			v.setBackgroundDrawable(new GradientDrawable(orientation, colors));
		}
	}
}
