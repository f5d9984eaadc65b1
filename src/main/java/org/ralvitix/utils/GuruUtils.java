/*
 * Small static helpers: a main-thread test, saving channel registration values to preferences, and
 * deleting stale files from an external cache folder.
 */
package org.ralvitix.utils;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.FileFilter;

import org.obvabex.common.utils.ApkRegisterUtils;
import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.ObvabexPref;

public class GuruUtils {
     private static final String TAG = "Guru.GuluUtils";
     
     public static final boolean isMainThread() {
         // Compares the current thread with the main Looper's thread, so the check works without a
         // Looper on the calling thread.
         return Thread.currentThread() == Looper.getMainLooper().getThread();
     }

    public static void setChannelInfo(Context c, String pid, String campain, String siteid, String advId,
            String contributor) {
        // The channel id goes through ApkRegisterUtils; the other four values go to ObvabexPref
        // under GuruSharedPref register keys.
        ApkRegisterUtils.saveChannelId(c, pid);

        ObvabexPref.setString(c, GuruSharedPref.SP_KEY_REGISTER_CAMPAIGN, campain);
        ObvabexPref.setString(c, GuruSharedPref.SP_KEY_REGISTER_SITEID, siteid);
        ObvabexPref.setString(c, GuruSharedPref.SP_KEY_REGISTER_ADVERTISING_ID, advId);
        ObvabexPref.setString(c, GuruSharedPref.SP_KEY_REGISTER_CONTRIBUTOR, contributor);
    }

    /**
     * Only direct entries of the folder are examined, because listFiles does not recurse.
     */
    public static void clearCache(Context cnt, final long expireSeconds, String cachePath) {
        File downloadPath = FileUtil.getExternalStorageFile(cnt, cachePath);
        if (null != downloadPath && downloadPath.exists()) {
            final long currentTime = System.currentTimeMillis();
            // Converts seconds to milliseconds. For example, 86400 gives 86,400,000; a file
            // modified two days earlier is 172,800,000 ms old, exceeds that and is deleted.
            final long expireTime = expireSeconds*1000L;
            // Delete files that are expired or carry a timestamp in the future
            File[] deleteList = downloadPath.listFiles(new FileFilter(){
                @Override
                public boolean accept(File file) {
                    long lastModified = file.lastModified();
                    if (lastModified > currentTime || (currentTime - lastModified) > expireTime) {
                        return true;
                    }
                    return false;
                }
            });
            
            // listFiles returns null when the path is not a readable directory. Failed deletes are
            // ignored.
            if (null != deleteList) {
                for(File file:deleteList) {
                    file.delete();
                }
            }
        }
    }
}
