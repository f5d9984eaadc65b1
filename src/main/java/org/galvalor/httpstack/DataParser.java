/*
 * Parses UTF-8 bytes as a JSON object and returns it re-serialized; null input or invalid JSON
 * yields the literal string "null".
 */
package org.galvalor.httpstack;

import org.json.JSONObject;

public class DataParser {

    private static final boolean DEBUG = HttpStackEnv.DEBUG;

    private static final String TAG = "";

    static public String parseJson(byte[] byteArray) {
        JSONObject top = null;

        try {
            top = new JSONObject(new String(byteArray, "utf-8"));
        } catch (Exception e) {
        }

        return (null != top ? top.toString() : "null");
    }
}
