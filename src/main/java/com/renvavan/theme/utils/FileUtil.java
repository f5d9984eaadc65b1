/*
 * Resolves and names files under the app's working folder and parses path strings, sizes and text
 * encodings. getBaseFile picks the root: a PDK_THEME folder on mounted external storage, otherwise
 * the app's internal files folder. getLogFilePath and getErrorLogFile both place files in a .tmp
 * subfolder of that root. The two getPathName overloads share one segment-extraction routine that
 * isKnownCompressed also uses. The other helpers stand alone and return a sentinel (null, -1,
 * "unknown") instead of throwing for most bad input.
 */
package com.renvavan.theme.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {
    private static final boolean DEBUG = false;
    private static final String TAG = "FileUtil";

    /**
     * Folder created directly under the external storage root by getBaseFile when storage is
     * mounted.
     */
    public static final String EXTERN_FILES_DIR = "PDK_THEME";
    private static final String THUMB_DIR = ".thumb";
    private static final String TMP_DIR = ".tmp";

    /**
     * Returns base/.tmp/fileName, creating .tmp first; null only when the folder is missing and
     * mkdirs fails. If the name is taken, a numbered variant is returned, so an existing log is
     * not overwritten.
     */
    public static String getLogFilePath(Context context, String fileName) {
        final File baseFile = getBaseFile(context);
        final File logFile = new File(baseFile, TMP_DIR + File.separator + fileName);

        File tmpDir = logFile.getParentFile();
        if (!tmpDir.exists()) {
            if (!tmpDir.mkdirs()) {
                return null;
            }
        }

        return findAvailableFileName(logFile);
    }

    /**
     * Line breaks are dropped, so "a\nb" becomes "ab"; bytes are decoded with the platform default
     * charset, and the stream is left open for the caller.
     */
    public static String readInputStreamAsString(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        return sb.toString();
    }

    /**
     * Returns the file's own path when it is free, otherwise the first free name with "(n)"
     * inserted before the extension, trying n from 1 to 100. If all 100 exist, the "(100)" path is
     * returned even though it exists.
     */
    private static String findAvailableFileName(File file) {

        File ret = file;


        if (ret.exists()) {
            String path = ret.getAbsolutePath();
            int extPosition = path.lastIndexOf('.');

            String ext = "";
            // A dot counts as an extension only when it follows the last separator, so "/a.b/c"
            // has none and "(1)" goes at the end. A hidden name such as "/x/.tmp/.123" gives
            // "/x/.tmp/(1).123".
            if (extPosition > 0 && extPosition > path.lastIndexOf(File.separatorChar)) {
                ext = path.substring(extPosition);
            } else {
                extPosition = path.length();
            }

            for (int i = 1; i < 101; ++i) {
                StringBuilder buf = new StringBuilder(path.substring(0, extPosition));
                buf.append('(').append(i).append(')').append(ext);
                ret = new File(buf.toString());
                if (!ret.exists()) {
                    break;
                }

            }
        }
        return ret.getAbsolutePath();
    }

    /**
     * Returns the parent part of a path, keeping the separator only for a root: "/a/b" gives "/a",
     * "/a" gives "/", and "abc", "a/b/" or an empty string give null.
     */
    public static String getParentDir(String aFileDir) {
        if (TextUtils.isEmpty(aFileDir)) {
            return null;
        }
        char separatorChar = File.separatorChar;
        char colonChar = ':';
        int start = 0;
        int length = aFileDir.length();
        // Only when the separator is a backslash: a drive prefix such as "C:" moves the start past
        // the colon.
        if (separatorChar == '\\' && length > 2 && aFileDir.charAt(1) == colonChar) {
            start = 2;
        }
        int i = aFileDir.lastIndexOf(separatorChar);
        if (i == -1 && start > 0) {
            i = 2;
        }
        if (i == -1 || aFileDir.charAt(length - 1) == separatorChar) {
            return null;
        }
        // The trailing separator is kept only when the single separator is the first character
        // after any drive prefix, i.e. the parent is the root.
        if (aFileDir.indexOf(separatorChar) != i || aFileDir.charAt(start) != separatorChar) {
            return aFileDir.substring(0, i);
        }
        return aFileDir.substring(0, i + 1);
    }

    /**
     * Recursively makes sure each ancestor exists before creating this folder with mkdir, so a
     * false result means some level could not be created.
     */
    private static boolean ensureDirectoryExist(File file) {
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (ensureDirectoryExist(parent)) {
            return file.mkdir();
        }
        return false;
    }

    /**
     * Returns the suffix from the last match of that character code, including the character
     * itself, or "unknown" when the name has none.
     */
    public static String getFileType(File file) {
        String sType = "unknown";
        String fName = file.getName();
        int i = fName.lastIndexOf(46);
        if (i != -1) {
            sType = fName.substring(i);
        }
        return sType;
    }
    /**
     * The base folder is created with a single mkdir whose result is ignored, so the returned File
     * may not exist if the external root cannot take it.
     */
    public static File getBaseFile(Context context) {

        File file;
        String extStorageState = Environment.getExternalStorageState();
        if (extStorageState.equals(Environment.MEDIA_MOUNTED)) {
            File ext = Environment.getExternalStorageDirectory();
            file = new File(ext, EXTERN_FILES_DIR);
        } else {
            file = context.getFilesDir();
        }
        if(!file.exists())
        {
            file.mkdir();
        }
        return file;
    }

    /**
     * Returns null for a null context; otherwise a not-yet-created file in .tmp named by the
     * current time in milliseconds, deleting any file already at that name.
     */
    public static File getErrorLogFile(Context context) {
        File logFile = null;
        if (context != null) {
            logFile = new File(getBaseFile(context), TMP_DIR + File.separator + "." + System.currentTimeMillis());
            File tmpDir = logFile.getParentFile();
            if (!tmpDir.exists()) {
                tmpDir.mkdirs();
            }
            if(logFile.exists()){
                logFile.delete();
            }
        }
        return logFile;
    }

    public static boolean checkFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * Any exception from the delete is swallowed, so callers cannot learn whether the file is
     * gone.
     */
    public static void deleteFile(File file) {
        try {
            org.obvabex.common.utils.FileUtil.forceDelete(file);
        } catch (Exception e) {
        }
    }

    /**
     * Uses binary units: 1536 bytes gives "1.5 KB", 512 gives "512 B", and anything from 1024^3 up
     * is shown in GB.
     */
    public static String convertFileSize(long sizeInByte) {
        long oneK = 1024;
        long oneM = 1024 * oneK;
        long oneG = 1024 * oneM;

        if (sizeInByte >= oneG) {
            return String.format("%.1f GB", ((float) sizeInByte / oneG));
        } else if (sizeInByte >= oneM) {
            float value = (float)sizeInByte / (float)oneM;
            // Above 100 the decimal is dropped: 150.4 MB prints "150 MB", while 1.5 MB prints "1.5
            // MB".
            return String.format(value > 100 ? "%.0f MB" : "%.1f MB", value);
        } else if (sizeInByte >= oneK) {
            float value = (float)sizeInByte / (float)oneK;
            return String.format(value > 100 ? "%.0f KB" : "%.1f KB", value);
        }
        return String.format("%d B", sizeInByte);
    }

    /**
     * True only for a last path segment ending in lowercase ".zip"; a trailing slash is ignored,
     * so "dir/a.zip/" also counts.
     */
    public static boolean isKnownCompressed(String fileDir) {
        String fileName = getPathName(fileDir, true);
        if (fileName.endsWith(".zip")) {
            return true;
        }
        return false;
    }

    /**
     * Reads three bytes and resets to the mark, so the caller still reads from the start. It maps
     * the listed prefixes to charset names and falls back to GBK.
     */
    public static String getFileEncoding(BufferedInputStream in) throws Exception {
        in.mark(4);
        byte[] first3bytes = new byte[3];
        // A short stream leaves the unread slots at zero; an empty stream therefore yields GBK.
        in.read(first3bytes);
        in.reset();
        if (first3bytes[0] == (byte) 0xEF && first3bytes[1] == (byte) 0xBB
                && first3bytes[2] == (byte) 0xBF) {
            return "utf-8";
        } else if (first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFE) {
            return "unicode";
        } else if (first3bytes[0] == (byte) 0xFE && first3bytes[1] == (byte) 0xFF) {
            return "utf-16be";
        } else if (first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFF) {
            return "utf-16le";
        } else {
            return "GBK";
        }
    }

    /**
     * Returns the text after the last '/'. "/" and strings without a slash come back unchanged,
     * and "/a" gives "a".
     */
    public static String getPathName(String aFileDir, boolean isZip) {
        String ret = aFileDir;
        int position = ret.lastIndexOf('/');
        if (position == -1 || TextUtils.equals(ret, "/")) {
            // no separator or root path: return as is
        } else if (position == 0 && ret.length() > 1) {
            ret = ret.substring(position + 1);
        } else if (position == ret.length() - 1 && isZip) {
            ret = getPathName(ret.substring(0, position), isZip);
        } else {
            ret = ret.substring(position + 1);
        }
        return ret;
    }

    /**
     * Strips the extension only when the dot is not the first character: "dir/theme.zip" gives
     * "theme", while ".hidden" stays as is.
     */
    public static String getPathName(String aFileDir) {
        String ret;
        ret = getPathName(aFileDir, true);
        int extPosition = ret.lastIndexOf(".");
        if (extPosition > 0) {
            ret = ret.substring(0, extPosition);
        }
        return ret;
    }

    /**
     * Returns -1 for an empty path or a directory; a path that does not exist gives 0, from
     * File.length.
     */
    public static long getFileSize(String filePath){
        long fileSize = -1;

        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (!file.isDirectory()) {
                fileSize = file.length();
            }
        }

        return fileSize;
    }
}
