package org.obvabex.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * File helpers. The version of a file or asset "x" lives in "x.sig" as decimal text; a missing
 * or unreadable version is -1.
 */
public class FileUtil {
    private static final String SIG = ".sig";

    private static int readVersion(InputStream is) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            return Integer.parseInt(reader.readLine().trim());
        } catch (Exception e) {
            return -1;
        } finally {
            Libs.closeIO(reader);
        }
    }

    /**
     * The version of assets/name, or -1.
     */
    public static int getAssetVersionCode(Context c, String name) {
        try {
            return readVersion(c.getAssets().open(name + SIG));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The version of the file at path, or -1. With sigOnly false the file itself must exist too.
     */
    public static int getFileVersionCode(String path, boolean sigOnly) {
        if (!sigOnly && !new File(path).exists()) {
            return -1;
        }
        try {
            return readVersion(new FileInputStream(path + SIG));
        } catch (Exception e) {
            return -1;
        }
    }

    public static void writeFileSignature(String path, int versionCode) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(path + SIG);
            os.write((versionCode + "\n").getBytes("UTF-8"));
        } catch (Exception e) {
        } finally {
            Libs.closeIO(os);
        }
    }

    /**
     * Opens files/name when it is at least as new as assets/name (or there is no such asset),
     * else the asset.
     */
    public static InputStream openLatestFile(Context c, String name) throws IOException {
        File file = c.getFileStreamPath(name);
        if (file.isFile()) {
            int assetVersion = getAssetVersionCode(c, name);
            if (getFileVersionCode(file.getAbsolutePath(), false) >= assetVersion || !assetExists(c, name)) {
                return new FileInputStream(file);
            }
        }
        return c.getAssets().open(name);
    }

    private static boolean assetExists(Context c, String name) {
        try {
            c.getAssets().open(name).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes a file, or a directory with all it holds.
     */
    public static void forceDelete(File file) throws IOException {
        if (!file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                forceDelete(child);
            }
        }
        if (!file.delete()) {
            throw new IOException("Unable to delete " + file);
        }
    }

    /**
     * relPath under the app's external files folder, or under files/ when there is none.
     */
    public static File getExternalStorageFile(Context c, String relPath) {
        File base = c.getExternalFilesDir(null);
        if (base == null) {
            base = c.getFilesDir();
        }
        return new File(base, relPath);
    }

    public static boolean saveObject2File(Object obj, File file) {
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(obj);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            Libs.closeIO(oos);
        }
    }

    public static Object readObjectFromFile(File file) {
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(file));
            return ois.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            Libs.closeIO(ois);
        }
    }

    public static boolean copyToFile(InputStream is, File file) throws IOException {
        makeSurePathExists(file.getParentFile());
        OutputStream os = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return true;
        } finally {
            Libs.closeIO(os);
        }
    }

    /**
     * A stable, unreadable folder name for this app and shortUUID.
     */
    public static String generateFakeDir(Context c, String shortUUID) {
        return ConvertUtil.getMD5(c.getPackageName() + shortUUID).substring(0, 16);
    }

    public static boolean makeSurePathExists(String path) {
        return !TextUtils.isEmpty(path) && makeSurePathExists(new File(path));
    }

    public static boolean makeSurePathExists(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }
}
