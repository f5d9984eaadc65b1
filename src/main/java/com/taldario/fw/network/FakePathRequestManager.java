/*
 * Supplies a disk cache rooted at a directory that FwFakeFileUtils.generateFakeCacheDir builds
 * from the fake path. That directory is used when external storage is available and has at least
 * maxCacheSizeInBytes free; otherwise the cache falls back to the internal cache directory under
 * CACHE_DIR with half the size limit.
 */
package com.taldario.fw.network;

import android.content.Context;
import android.os.Environment;

import com.android.volley.Cache;
import com.android.volley.InitializeOnceDiskBasedCache;
import com.taldario.fw.utils.FwFakeFileUtils;

import java.io.File;

import org.obvabex.common.utils.FileUtil;

public class FakePathRequestManager extends DefaultRequestManager {
    Object test_hook;

    public FakePathRequestManager(Context context, String diskCacheDirectoryName,
                                  int maxCacheSizeInBytes, int connectionType, String fake) {
        // The parent constructor calls the overridden openCache before this constructor's body
        // runs, so this class's fields still hold their defaults during cache setup.
        super(context, diskCacheDirectoryName, maxCacheSizeInBytes, connectionType, fake);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected Cache openCache(Context context, String fakePath) {
        File cachePath = null;

        final boolean externalStorageAvailable = Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState())
                || !isExternalStorageRemovable();
        if (externalStorageAvailable) {
            boolean useExternalDir = false;
            final File sdcard = Environment.getExternalStorageDirectory();
            if (sdcard != null) {
                final File dir = new File(sdcard.getPath());
                if (dir != null && dir.exists()) {
                    final long freeStorage = getUsableSpace(dir);
                    final String externalPath = FwFakeFileUtils.generateFakeCacheDir(context, fakePath);
                    useExternalDir = freeStorage >= maxCacheSizeInBytes
                            && externalPath != null;
                    if (useExternalDir) {
                        cachePath = new File(externalPath);
                    }
                }
            }
        }
        // Null here covers unavailable storage, too little usable space and a null generated
        // directory.
        if (cachePath == null){
            maxCacheSizeInBytes /= 2;
            cachePath = new File(context.getCacheDir().getPath() + File.separator
                    + CACHE_DIR);
            // Only the fallback directory goes through FileUtil.makeSurePathExists; the generated
            // external path is used as returned.
            FileUtil.makeSurePathExists(cachePath);
        }
        return new InitializeOnceDiskBasedCache(cachePath, maxCacheSizeInBytes);
    }
}
