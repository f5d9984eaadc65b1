/*
 * Downloads a list of upgrade files described by ServerFileInfo tags and acts as its own download
 * callback. call() drops entries whose local copy already has the server's version, broadcasts the
 * total size still to fetch (FUS), then runs batchDownload over the remaining list. Each finished
 * file whose size is within 32 bytes of the expected size goes to UpgradeFileHandler on the
 * ThreadPool; other files are deleted. The end of the batch is announced with an FUF broadcast.
 */
package org.ralvitix.cloud.upgrade;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.ralvitix.cloud.download.AbstractDownloadFileTask;
import org.ralvitix.cloud.download.DownloadFileCallBack;
import org.ralvitix.cloud.download.DownloadInfo;
import org.obvabex.common.thread.ThreadPool;
import org.obvabex.common.utils.FileUtil;

public class UpgradeFileTask extends AbstractDownloadFileTask implements DownloadFileCallBack
{
    /**
     * Filtered in place by call() and then drained by batchDownload; every tag must be a
     * ServerFileInfo.
     */
    final LinkedList<DownloadInfo> mUpdateList;

    /**
     * Static and single-threaded, so all UpgradeFileTask instances run one at a time, in
     * submission order.
     */
    private static final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    public UpgradeFileTask(Context context, LinkedList<DownloadInfo> updateList)
    {
        super(context);
        setDownloadFileCallBack(this);
        mUpdateList = updateList;
    }

    /**
     * The future's value is always 0.
     */
    public Future<Integer> execute()
    {
        return mExecutorService.submit(this);
    }

    @Override
    public Integer call() throws Exception
    {
        
        // 计算需要要下载文件的大小、过滤重复的文件
        Iterator<DownloadInfo> itr = mUpdateList.iterator();
        // Sum of sizes of entries that will be downloaded, as an int.
        int needDownLoadSize=0;
        while (itr.hasNext())
        {
            DownloadInfo info = itr.next();
            // A tag that is not a ServerFileInfo makes this cast throw, which aborts call() before
            // anything is downloaded.
            ServerFileInfo sfi = (ServerFileInfo) info.tag;
            // 如果是下载放在私有目录的就不做过滤
            if (sfi.isInFilesDir)
            {
                needDownLoadSize+=sfi.size;
                continue;
            }
            // 获取本地文件的版本号
            int versionCode = FileUtil.getFileVersionCode(sfi.localPath.getAbsolutePath(), false);

            // For example, local version 5 equal to server version 5 with mergedMd5 null removes
            // the entry; with mergedMd5 set, a local length of 900 against size 1000 keeps it.
            if (versionCode == sfi.versionCode)
            {
                boolean needDownload = false;
                // 本地存在该文件时，需要验证
                if (sfi.mergedMd5 != null)
                {
                    // 如果本地存在该文件，并且文件的长度与服务端文件长度一致，就表明该文件是成功下载的
                    if (sfi.localPath.length() != sfi.size)
                    {
                        // 文件有错误，需要重新下载
                        needDownload = true;
                    }
                }
                if (!needDownload)
                {
                    // 如果本地存在该文件，并且version相同，而且文件长度一致，就不需要再次下载该文件
                    itr.remove();
                    continue;
                }
            }
            needDownLoadSize+=sfi.size;
        }
        
        // 通知需要下载的文件总大小
        Intent in = new Intent("org.tool.guru.action.FUS");
        in.putExtra("ex_up_size", needDownLoadSize);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(in);
        
        try {
            // A short pause between the size broadcast and the downloads; an interruption is
            // swallowed and downloading proceeds.
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }

        // 开始下载文件
        batchDownload(mContext, mUpdateList, CONNECT_TIMEOUT, SOCKET_TIMEOUT);
        return 0;
    }

    @Override
    public boolean onStartFileDownload(DownloadInfo downloadInfo)
    {
        // Never vetoes, so every remaining entry is attempted.
        return true;
    }

    /**
     * 每个文件下载完成后的处理
     */
    @Override
    public void onFileDownloaded(DownloadInfo downloadInfo)
    {
        if (downloadInfo.tag instanceof ServerFileInfo)
        {
            if (downloadInfo.downloadedSize > 0)
            {
                ServerFileInfo serverFileInfo = (ServerFileInfo) downloadInfo.tag;

                // For example, an expected size of 10000 with 9980 bytes written gives a
                // difference of 20, which is under 32, so the file is installed.
                long diff = Math.abs(serverFileInfo.size - downloadInfo.downloadedSize);

                if (diff < 32)
                {
                    // 文件下载无误之后
                    ThreadPool.getInstance().submit(new UpgradeFileHandler(mContext, downloadInfo.localPath, serverFileInfo));
                }
                else
                {
                    // 文件有错误，删除本地文件
                    new File(downloadInfo.localPath).delete();
                }
            }
            else
            {
                // 文件有错误，删除本地文件
                new File(downloadInfo.localPath).delete();
            }
        }
    }

    // 所有文件下载完成后的Callback
    @Override
    public void onFinished()
    {
        // Sent once after the whole batch, whatever the individual results; installs handed to the
        // ThreadPool may still be running.
        Intent in = new Intent("org.tool.guru.action.FUF");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(in);
    }
}
