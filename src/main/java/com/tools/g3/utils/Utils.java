/*
 * Static helpers: checking whether a package is installed, reading a URL's host, copying assets
 * and streams, locating per-offer cache files, reading compressed cache files back as text, and
 * closing resources quietly. Most methods catch their own exceptions and signal failure with false
 * or null instead of throwing.
 */
package com.tools.g3.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.InflaterInputStream;

public class Utils {

    private static final boolean DEBUG = false;
    private static final String TAG = "";

    private static final String CACHE_DIR = "UnionCache";
    /**
     * Filled with entryType, subType and pos in that order; for example 1, 2 and 3 give the file
     * name "1_2_3".
     */
    private static final String OFFER_CACHE_FILE_PATTERN = "%d_%d_%d";

    public static boolean isInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        if (pm != null) {
            try {
                // getPackageInfo throws when the package is absent, which lands in the catch and
                // leaves installed false.
                installed = pm.getPackageInfo(packageName, 0) != null;
            } catch (Exception e) {
            }
        }
        return installed;
    }

    public static void closeIO(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    public static Object getSystemService(Context context, String service) {
        return context.getApplicationContext().getSystemService(service);
    }

    public static String parseHost(String url) {
        // The empty string is returned only if parsing throws; a URL without a host still yields
        // null from getHost.
        String host = "";
        try {
            host = Uri.parse(url).getHost();
        } catch (Exception e) {
        }
        return host;
    }

    /**
     * Returns true once the main asset is copied. With copySigFile it also copies the asset name
     * plus ".sig" beside the target, e.g. "a.dat" to "a.dat.sig", passing false so it goes no
     * deeper; that copy's result is ignored, so a missing signature asset still gives true.
     */
    public static boolean copyAssetToFile(Context context, String name, File targetFile, boolean copySigFile) {
        boolean success = false;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = context.getAssets().open(name);
            outputStream = new FileOutputStream(targetFile);
            copyStream(inputStream, outputStream);
            // copy signature file
            if (copySigFile) {
                File targetSigFile = new File(targetFile.getAbsolutePath() + ".sig");
                copyAssetToFile(context, name + ".sig", targetSigFile, false);
            }
            success = true;
        } catch (IOException e) {
        } finally {
            // Each stream is closed in its own try so a failure closing one still closes the
            // other.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return success;
    }

    /**
     * Copies in 4 KB chunks until read returns zero or less and returns the byte count; 10,000
     * bytes take reads of 4096, 4096 and 1808. Both streams stay open for the caller.
     */
    public static long copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        long size = 0l;
        final int BUFF_SIZE = 4 * 1024;
        byte[] buffer = new byte[BUFF_SIZE];
        int actual;
        while ((actual = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, actual);
            size += actual;
        }
        outputStream.flush();
        return size;
    }

    public static File getCachedOfferFile(Context context, int entryType, int subType, int pos) {
        File cacheDir = context.getFileStreamPath(CACHE_DIR);
        // The mkdirs result is ignored, since the directory usually exists after the first call.
        cacheDir.mkdirs();
        String fileName = String.format(OFFER_CACHE_FILE_PATTERN, entryType, subType, pos);
        File cacheFile = new File(cacheDir, fileName);
        return cacheFile;
    }

    public static String fileToString(File cacheFile) {
        String content = null;
        // Missing, unreadable or empty files skip reading and yield null.
        if (cacheFile.canRead() && (cacheFile.length() > 0)) {
            InputStream inputStream = null;
            try {
                // Cache files are read as zlib-deflated data, so the content is inflated before
                // being decoded as text.
                inputStream = new InflaterInputStream(new FileInputStream(cacheFile));
                // loadString catches its own read errors and returns null, which then becomes this
                // method's result.
                content = loadString(inputStream);
            } catch (Exception e) {
                printError(TAG, e);
            } finally {
                Utils.closeIO(inputStream);
            }
        }
        return content;
    }

    public static String inputStringToString(InputStream is) {
        String result = null;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(is));
            String line = null;
            StringBuilder b = new StringBuilder();
            // readLine strips line terminators and lines are appended with no separator, so "a\nb"
            // becomes "ab".
            while ((line = in.readLine()) != null) {
                b.append(line);
            }
            result = b.toString();
        } catch (Exception e) {
            printError(TAG, e);
        } finally {
            Utils.closeIO(in);
        }
        return result;
    }

    public static void printError(String tag, Throwable e) {
    }

    /**
     * Decodes with the platform default charset and joins lines without separators, as
     * inputStringToString does, but returns null on any read error.
     */
    public static String loadString(InputStream is) {
        String result = null;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(is));
            String line = null;
            StringBuilder b = new StringBuilder();
            while ((line = in.readLine()) != null) {
                b.append(line);
            }
            result = b.toString();
        } catch (Exception e) {
            result = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    public static void closeCursor(Cursor c) {
        if (c != null) {
            try {
                // Close failures are caught so cleanup code calling this never throws.
                c.close();
            } catch (Exception e) {
                Utils.printError(TAG, e);
            }
        }
    }
}
