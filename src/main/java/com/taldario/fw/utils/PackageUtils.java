/*
 * Wraps PackageManager.resolveActivity so that any exception yields null, the same value returned
 * when no activity matches.
 */
package com.taldario.fw.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

public class PackageUtils {

	private static final String TAG = "fw.PackageUtils";

	public static ResolveInfo resolveActivity(PackageManager pm, Intent intent,
			int flags) {
		ResolveInfo ri = null;
		try {
			ri = pm.resolveActivity(intent, flags);
		} catch (Exception e) {
		}
		return ri;
	}

}
