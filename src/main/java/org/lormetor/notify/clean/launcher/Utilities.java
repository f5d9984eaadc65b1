/*
 * Static helpers for sizing icon drawables and for building styled text from a formatted string
 * resource. The text helper highlights each formatted argument with a style span and, optionally,
 * a colour span.
 */
package org.lormetor.notify.clean.launcher;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public final class Utilities {
	/**
	 * These sizes start at -1 and keep that value until something assigns them.
	 */
	private static int sIconWidth = -1;
	private static int sIconHeight = -1;
	public static int sIconTextureWidth = -1;
	public static int sIconTextureHeight = -1;
	private static final Paint sNormalPaint = new Paint();
	static {
		sNormalPaint.setFilterBitmap(true);
		sNormalPaint.setAntiAlias(true);
	}

	static final int[] sColors = { 0xffff0000, 0xff00ff00, 0xff0000ff };
	static int sColorIndex = 0;

	public static String mTopActivity;

	public static int getIconWidth() {
		return sIconWidth;
	}

	public static int getIconHeight() {
		return sIconHeight;
	}

	public static void resizeIconDrawable(Drawable icon) {
		// The bounds come from the shared texture sizes, not from the drawable's own intrinsic
		// size.
		icon.setBounds(0, 0, sIconTextureWidth, sIconTextureHeight);
	}

	public static SpannableStringBuilder getSpannableStyleStringBuilder(Context context, int resStrId, int style, String... object) {
		// Passing -1 as the colour id skips the colour span, because colour is applied only for
		// ids above 0.
		return getSpannableStyleStringBuilder(context, resStrId, -1, style, object);
	}

	public static SpannableStringBuilder getSpannableStyleStringBuilder(Context context, int resStrId, int resColorId, int style, String... object) {
		// 格式化字符串语句，以对应到翻译文本可能存在顺序调换问题
		String processScanReport = null;
		try {
			// If formatting throws, for example when the arguments do not match the placeholders,
			// the result stays null and an empty builder is returned.
			processScanReport = context.getString(resStrId, (Object[]) object);
		} catch (Exception e) {
		} // 可能object与原语句占位符不一致

		SpannableStringBuilder spanned = null;
		if (processScanReport == null) {
			spanned = new SpannableStringBuilder("");
		} else {
			spanned = new SpannableStringBuilder(processScanReport);
			try {
				int len = object.length;
				int[] index1 = new int[len];
				for (int i = 0; i < len; i++) {
					index1[i] = processScanReport.indexOf(object[i]);
				}
				for (int i = 0; i < len; i++) {
					// Each span covers the first occurrence of its argument, so duplicate
					// arguments style the same range. For "Freed 20MB" with argument "20MB", the
					// span is indexes 6 to 10.
					index1[i] = processScanReport.indexOf(object[i]);
					if (resColorId > 0) {
						spanned.setSpan(new ForegroundColorSpan(context.getResources().getColor(resColorId)), index1[i], index1[i] + object[i].length(),
								Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					}
					spanned.setSpan(new StyleSpan(style), index1[i], index1[i] + object[i].length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			} catch (Exception e) {
				// An argument missing from the text gives index -1, which makes setSpan throw; the
				// text is then returned with no styling.
				spanned = new SpannableStringBuilder(processScanReport);
			}
		}
		return spanned;
	}
}
