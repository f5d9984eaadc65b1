/*
 * String helpers: debug text for bitmaps, bundles and pairs, null-aware equality, word removal,
 * and an HTML parse that falls back to a placeholder.
 */
package com.taldario.fw.utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.Pair;

import com.taldario.fw.collection.IStringify;

@SuppressWarnings({ "rawtypes", "unchecked" })
public final class StringUtils {
	
	private static final String TAG = "fw.utils.string";

	// The text identifies the bitmap by its hashCode in hex plus its pixel width and height.
	public static String toString(Bitmap b) {
		String rlt = null;
		if (b != null) {
			rlt = "Bitmap@0x" + Integer.toHexString(b.hashCode()) + "{ w = "
					+ b.getWidth() + ", h = " + b.getHeight()
					+ " };";
		} else {
			rlt = "Bitmap@null";
		}

		return rlt;
	}

	public static String toString(Object obj) {
		String rlt = null;
		// Type checks run before the null check. Since instanceof is false for null, a null object
		// falls through to the "null" branch.
		if (obj instanceof Bitmap) {
			rlt = toString((Bitmap) obj);
		} else if (obj instanceof Pair) {
			rlt = toString((Pair) obj);
		} else if (obj instanceof IStringify) {
			rlt = ((IStringify) obj).toSimpleString();
		} else if (obj == null) {
			rlt = "null";
		} else {
			rlt = obj.toString();
		}
		return rlt;
	}

	public static String toString(Bundle b) {
		String rlt = null;
		// Needs a non-null Bundle, since hashCode is called on it first.
		rlt = "Bundle@0x" + Integer.toHexString(b.hashCode()) + "{";
		for (String key : b.keySet()) {
			// Entries are appended in keySet order, each as key=value; with the last one followed
			// directly by the closing brace.
			rlt = rlt + key + '=' + b.get(key) + ';';
		}
		rlt += "}";
		return rlt;
	}

	public static String toString(Pair<?, ?> p) {
		String rlt = null;
		if (p == null) {
			rlt = "null";
		} else {
			rlt = "Pair@0x" + Integer.toHexString(p.hashCode()) + ", L="
					+ p.first + ", R=" + p.second;
		}
		return rlt;
	}

	public static String removeWord(String s, String target) {
		// Removes target with a trailing space, then with a leading space, then bare. So
		// removeWord("a big dog", "big") gives "a dog", and bare matches inside longer words are
		// removed as well.
		return s.replace(target + ' ', "").replace(' ' + target, "")
				.replace(target, "");
	}

	public static boolean stringEqualsIgnoreCase(String adId1, String adId2) {
		// The reference check covers both arguments being null. Otherwise a null first argument
		// gives false.
		if (adId1 == adId2) {
			return true;
		}
		if (adId1 != null && adId1.equalsIgnoreCase(adId2)) {
			return true;
		}
		return false;
	}

	public static boolean stringEquals(String adId1, String adId2) {
		if (adId1 == adId2) {
			return true;
		}
		if (adId1 != null && adId1.equals(adId2)) {
			return true;
		}
		return false;
	}

	public static boolean contains(String str, @NonNull String searchKey) {
		return str != null && str.contains(searchKey);
	}
	
	/** 略过有的机型抛出的异常. 默认返回"."替代. */
	public static CharSequence fromHtml(String s) {
		// Any exception from Html.fromHtml leaves the "." placeholder as the result.
		CharSequence str = ".";
		try {
			str = Html.fromHtml(s);
		} catch (Exception e) {
		}
		return str;
	}

	public static CharSequence nonNull(CharSequence s) {
		return s == null ? "" : s;
	}
}
