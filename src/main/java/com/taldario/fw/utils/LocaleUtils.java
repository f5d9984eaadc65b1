package com.taldario.fw.utils;

import java.util.Locale;

/**
 * A helpful class to handle system locale.
 */
public final class LocaleUtils {
	private final static String TAG = "LocaleUtils";

	public static Locale getDefault() {
		Locale locale = null;
		try {
			// If the default locale lookup throws, Locale.US is used.
			locale = Locale.getDefault();
		} catch (Exception e) {
			locale = Locale.US;
		}
		return locale;
	}
}
