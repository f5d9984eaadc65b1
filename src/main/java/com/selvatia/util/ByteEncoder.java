/*
 * Flips every bit of data in place; calling it twice restores the bytes.
 */
package com.selvatia.util;

public class ByteEncoder {

    public static boolean encode(byte[] data) {
        int N = data.length;
        for (int i=0;i<N;i++) {
            data[i] = (byte) (data[i] ^ -1);
        }
        return true;
    }

}
