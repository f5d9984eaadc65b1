/*
 * Builds MD5 hex digests of bytes or of UTF-8 text, and supplies the fixed DES key for request
 * parameters.
 */
package org.obvabex.common.utils;

public class ConvertUtil {
    private static final String HTTP_DES_KEY = "obvabex1";

    public static String getMD5(byte[] data) {
        return Hex.encodeHexString(HashUtil.getHash("MD5", data));
    }

    /**
     * Returns null when encoding fails. A null text throws inside the try and also yields null.
     */
    public static String getMD5(String text) {
        try {
            return getMD5(text.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The DES key of the common request parameters.
     */
    public static String getHttpDesKey() {
        return HTTP_DES_KEY;
    }
}
