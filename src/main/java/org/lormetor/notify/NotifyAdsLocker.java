/*
 * Uses an exclusive lock on a file at the root of external storage as a flag shared across
 * processes. tryFileLock opens the file and tries to lock it without waiting, and on success keeps
 * the stream, channel and lock in fields. freeFileLock closes them again. A successful tryFileLock
 * is paired with one freeFileLock on the same instance.
 */
package org.lormetor.notify;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class NotifyAdsLocker {
    private static final String TAG = "";
    private static final boolean DEBUG = NotifyConfig.DEBUG;
    private static final String FILE_NAME = "notify_fb_ad";

    private FileOutputStream mFileOutputStream;
    private FileLock mFileLock;
    private FileChannel mFileChannel;

    /**
     * Returns an empty path when external storage is not mounted or resolving the directory
     * throws, and tryFileLock treats an empty path as failure.
     */
    private String getTrackingFilePath() {
        String filePath = "";
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            try {
                File targetSaveDir = Environment.getExternalStorageDirectory();
                File targetSave = new File(targetSaveDir, FILE_NAME);
                filePath = targetSave.getAbsolutePath();
            } catch (Exception e) {
            }
        }
        return filePath;
    }

    public boolean tryFileLock() {
        String fileLockPath = getTrackingFilePath();
        FileOutputStream openedStream = null;
        try {
            if (!TextUtils.isEmpty(fileLockPath)) {
                File fileLock = new File(fileLockPath);
                if (!fileLock.exists()) {
                    fileLock.createNewFile();
                }
                // Opening a FileOutputStream truncates the file; its content is never used, only
                // the lock on it.
                mFileOutputStream = new FileOutputStream(fileLock);
                openedStream = mFileOutputStream;
                mFileChannel = mFileOutputStream.getChannel();
                // tryLock does not block; when another process holds the lock it yields no lock,
                // and the method ends up returning false.
                mFileLock = mFileChannel.tryLock();
                if (mFileLock.isValid()) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "tryFileLock " + fileLockPath + " FAIL! " + e.getMessage());
        }
        // Every path that did not return true closes the stream it opened, so a failed attempt
        // keeps no file handle.
        if (openedStream != null) {
            try {
                openedStream.close();
            } catch (Exception e) {
                Log.e(TAG, "tryFileLock close FAIL! " + e.getMessage());
            }
        }
        return false;
    }

    public void freeFileLock() {
        Log.i(TAG, "freeFileLock");
        // Does nothing unless a valid lock is held, so a call after a failed tryFileLock or a
        // second call only logs.
        if (mFileLock != null && mFileLock.isValid()) {
            try {
                if (null != mFileOutputStream) {
                    mFileOutputStream.close();
                }
                if (null != mFileChannel) {
                    mFileChannel.close();
                }
                if (null != mFileLock) {
                    mFileLock.release();
                    mFileLock = null;
                }
                Log.i(TAG, "freeFileLock  SUC!");
            } catch (Exception e) {
                Log.e(TAG, "freeFileLock FAIL! " + e.getMessage());
            }
        } else {
            Log.i(TAG, "freeFileLock  return!");
        }
    }
}
