/*
 * Reads typed values from org.json objects. Missing, null or unconvertible fields become the
 * caller's default, while getJSONObject and getJSONArray return null instead. Each getter catches
 * conversion errors, so one bad field does not abort parsing. getFloat, getJSONObject and
 * getJSONArray call has and isNull outside their try blocks, so a null json throws there.
 */
package org.calnelix.zurich.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    private static final String TAG = "JSONUtil";

    public static int getInt(JSONObject json, String key, int defValue) {
        int value;
        try {
            // optInt coerces numbers and numeric strings, so "42" gives 42 and 3.9 is truncated to
            // 3.
            value = json.optInt(key, defValue);
        } catch (Exception e) {
            value = defValue;
        }
        return value;
    }

    public static long getLong(JSONObject json, String key, long defValue) {
        long value;
        try {
            value = json.optLong(key, defValue);
        } catch (Exception e) {
            value = defValue;
        }
        return value;
    }

    public static float getFloat(JSONObject json, String key, float defValue) {
        float value;
        if (!json.has(key) || json.isNull(key)) {
            return defValue;
        }

        try {
            // getString turns numbers into text, so 1.5 and "1.5" both reach Float.valueOf, while
            // "abc" throws NumberFormatException and yields defValue.
            String s = json.getString(key);
            if (TextUtils.isEmpty(s)) {
                value = defValue;
            } else {
                value = Float.valueOf(s);
            }
        } catch (Exception e) {
            value = defValue;
        }
        return value;
    }

    public static double getDouble(JSONObject json, String key, double defValue) {
        double value;
        try {
            value = json.optDouble(key, defValue);
        } catch (Exception e) {
            value = defValue;
        }
        return value;
    }

    public static String getString(JSONObject json, String key, String defValue) {
        String value;
        try {
            value = json.optString(key, defValue);
            // An empty string is treated like a missing key, so "" never reaches the caller unless
            // defValue itself is "".
            if (TextUtils.isEmpty(value)) {
                value = defValue;
            }
        } catch (Exception e) {
            value = defValue;
        }
        return value;
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        JSONObject obj;
        if (!json.has(key) || json.isNull(key)) {
            return null;
        }
        try {
            // A value that exists but is not an object, such as a string, throws JSONException
            // here and is returned as null.
            obj = json.getJSONObject(key);
        } catch (JSONException e) {
            obj = null;
        }
        return obj;
    }

    public static org.json.JSONArray getJSONArray(org.json.JSONObject json, String key) {
        JSONArray array;
        if (!json.has(key) || json.isNull(key)) {
            return null;
        }
        try {
            // A value that is not an array throws JSONException and yields null, the same as a
            // missing key.
            array = json.getJSONArray(key);
        } catch (JSONException e) {
            array = null;
        }
        return array;
    }
}
