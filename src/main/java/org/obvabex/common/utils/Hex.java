/*
 * Turns each byte into two hex digits, high nibble first, and parses such text back. Parsing
 * accepts upper and lower case, since Character.digit reads both.
 */
package org.obvabex.common.utils;

/**
 * Lowercase hex text of bytes, and back.
 */
public class Hex {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String encodeHexString(byte[] data) {
        if (data == null) {
            return null;
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The & 0xF drops the sign bits that the shift carries in. For byte -1 (0xFF), the
            // shift gives -1, masking leaves 15, and so the pair is "ff".
            out[2 * i] = DIGITS[(data[i] >> 4) & 0xF];
            out[2 * i + 1] = DIGITS[data[i] & 0xF];
        }
        return new String(out);
    }

    /**
     * Each output byte comes from a pair of characters: "0A" gives hi 0 and lo 10, so the byte is
     * 0x0a. An empty text gives an empty array, and a null text throws NullPointerException at the
     * length check.
     */
    public static byte[] decodeHex(String text) throws IllegalArgumentException {
        if (text.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd number of characters");
        }
        byte[] out = new byte[text.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(text.charAt(2 * i), 16);
            int lo = Character.digit(text.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                // The position reported is that of the pair's first character, even when the bad
                // character is the second one.
                throw new IllegalArgumentException("Illegal hexadecimal character at " + 2 * i);
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
