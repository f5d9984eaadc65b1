/*
 * Wrappers over JSONObject.optString that accept a null object.
 */
package com.taldario.fw.utils;

import org.json.JSONObject;

public class JsonUtils {
	/**
	 * 降低npe的风险.
	 */
	public static String optString(JSONObject jsonObject, String name) {
		// isNull is checked first because optString turns a JSON null into the text "null"; here
		// that case gives null instead.
		return jsonObject == null ? null
				: (jsonObject.isNull(name) ? null : jsonObject.optString(name));
	}

	/**
	 * 降低npe的风险.
	 */
	public static String optString(JSONObject jsonObject, String name,
			String default1) {
		return jsonObject == null ? default1
				: (jsonObject.isNull(name) ? default1 : jsonObject.optString(name,
						default1));
	}
}
