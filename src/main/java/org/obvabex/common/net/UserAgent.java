/*
 * Builds a browser-style user-agent string from the device's Android release, default locale,
 * model and build id. The string is filtered to printable ASCII and cached for the life of the
 * process after the first call.
 */
package org.obvabex.common.net;

import android.os.Build;

import java.util.Locale;

public class UserAgent {
	/**
	 * Set once under the class lock and never cleared, so later locale changes are not reflected.
	 */
	private static String cachedUserAgent = null;
	
	/**
	 * Keeps only the printable ASCII characters of the ua string.
	 */
	private static String filterPrintable(String ua) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ua.length(); ++i) {
			char ch = ua.charAt(i);
			// 32 to 126 is the printable ASCII range; for example, a model "Café" becomes "Caf".
			if (ch >= 32 && ch <= 126) {
				sb.append(ch);
			}
		}

		return sb.toString();
	}

	/**
	 * Return current user agent string.
	 */
	public static synchronized String getCurrentUserAgent() {
		if (cachedUserAgent != null) {
			return cachedUserAgent;
		}
		StringBuilder ua = new StringBuilder();
		ua.append("Mozilla/5.0");
		ua.append(" (Linux; Android ");

		String version = Build.VERSION.RELEASE;
		// An empty release falls back to "1.0", while an empty model is simply left out, giving ";
		// Build/...".
		if (version.length() > 0) {
			ua.append(version);
		} else {
			ua.append("1.0");
		}
		ua.append("; ");

		Locale l = Locale.getDefault();
		ua.append(l.toString());
		
		ua.append("; ");

		String model = Build.MODEL;
		if (model.length() > 0) {
			ua.append(model);
		}
		ua.append(" Build/" + Build.ID);

		ua.append(") ");
		ua.append("AppleWebKit/537.36 (KHTML, like Gecko)");
		ua.append(" Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");
		String uaString = ua.toString();

		cachedUserAgent = filterPrintable(uaString);

		return cachedUserAgent;
	}

}
