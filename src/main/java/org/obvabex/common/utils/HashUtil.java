/*
 * Computes message digests of a byte array, a file or a stream, using the algorithm named by alg,
 * and returns the raw digest bytes. getFileHash opens the file and passes it to
 * getInputStreamHash, which reads it in 8 KB blocks. An unknown algorithm name fails the same way
 * as an I/O error.
 */
package org.obvabex.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Message digests; null on any error.
 */
public class HashUtil {

    public static byte[] getHash(String alg, byte[] data) {
        try {
            return MessageDigest.getInstance(alg).digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] getFileHash(String alg, File file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            return getInputStreamHash(alg, is);
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on success and on error, so the file is closed even after the digest has been
            // returned. If the open failed, is is still null here, and closeIO accepts that.
            Libs.closeIO(is);
        }
    }

    public static byte[] getInputStreamHash(String alg, InputStream is) {
        try {
            MessageDigest md = MessageDigest.getInstance(alg);
            byte[] buf = new byte[8192];
            int n;
            // read may fill only part of the buffer, so only the first n bytes go into the digest.
            // The value -1 marks the end of the stream.
            while ((n = is.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            return md.digest();
        } catch (Exception e) {
            return null;
        }
    }
}
