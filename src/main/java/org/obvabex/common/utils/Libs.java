/*
 * Small helpers: quiet stream closing, single-line Base64, DES encryption of text, opening a link
 * in the Play app, and reading the current process name. Failures come back as null or false
 * instead of exceptions.
 */
package org.obvabex.common.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileReader;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Libs {

    /**
     * Accepts null and swallows close errors, so it can sit in a finally block after an open that
     * may have failed.
     */
    public static void closeIO(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }

    public static String encodeBase64(byte[] data) {
        // NO_WRAP keeps the output on one line with no trailing newline.
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * DES (ECB, PKCS5 padding) of the UTF-8 text; null on error.
     */
    public static byte[] DES_encrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
            // PKCS5 padding always adds 1 to 8 bytes, so 5 bytes of text give 8 bytes of output
            // and 8 bytes give 16.
            return cipher.doFinal(data.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean hasGoogleAccount(Context c) {
        return GPUtil.hasGoogleAccount(c);
    }

    /**
     * Opens url (a market or Play link) in the Play app; false when that fails. The caller then
     * falls back to the browser.
     */
    public static boolean goMarkteSpecifyGP(Context c, String url, boolean noHistory, int enterAnim, int exitAnim) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(GPUtil.GOOGLE_PLAY_PKGNAME);
            // NEW_TASK is needed because c may be an application context rather than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (noHistory) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            }
            // Resolving first returns false when the Play app is missing or cannot take the link,
            // instead of relying on startActivity to throw.
            if (c.getPackageManager().resolveActivity(intent, 0) == null) {
                return false;
            }
            c.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The name of this process: the platform's from API 28, else /proc/self/cmdline.
     */
    public static String getCurrentProcessName() {
        // Application.getProcessName only exists from API 28, so older devices read the kernel's
        // command line instead.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/cmdline"));
            String line = reader.readLine();
            // cmdline holds NUL-separated arguments with no newline, so readLine returns all of
            // it, and the part before the first NUL is the process name.
            return line == null ? null : line.split("\0")[0].trim();
        } catch (Exception e) {
            return null;
        } finally {
            closeIO(reader);
        }
    }
}
