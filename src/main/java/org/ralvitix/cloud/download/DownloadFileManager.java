package org.ralvitix.cloud.download;

import android.content.Context;

import java.io.File;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.obvabex.common.thread.ThreadPool;
import org.obvabex.common.utils.ConvertUtil;
import org.obvabex.common.utils.FileUtil;

/**
 * A file cache for URLs under the library's external cache folder, named by the URL's MD5.
 */
public class DownloadFileManager {
    /** Downloads under way; DownloadInfo compares by url, path and tag. */
    private static final Set<DownloadInfo> sQueue = new CopyOnWriteArraySet<DownloadInfo>();

    /**
     * The cached file of url, or null after queueing its download; callBack hears when it ends.
     */
    public static File cache(Context cnt, String url, String externalCacheDir, int downloadTag,
                             DownloadFileCallBack callBack, int checkNet) {
        File dir = FileUtil.getExternalStorageFile(cnt, externalCacheDir);
        File file = new File(dir, ConvertUtil.getMD5(url));
        if (file.isFile()) {
            return file;
        }
        FileUtil.makeSurePathExists(dir);
        DownloadInfo info = new DownloadInfo(url, file.getAbsolutePath(), Integer.valueOf(downloadTag), checkNet);
        if (sQueue.add(info)) {
            final DefaultDownloadFileTask task = new DefaultDownloadFileTask(cnt, callBack, info, sQueue);
            ThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.call();
                    } catch (Exception e) {
                    }
                }
            });
        }
        return null;
    }
}
