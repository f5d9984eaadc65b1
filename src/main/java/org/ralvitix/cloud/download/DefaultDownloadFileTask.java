/*
 * Runs a single DownloadInfo as a one-item batch when the current network is allowed for its
 * checkNet mask. The item is removed from the shared queue set only after a batch has actually
 * run; when the network is not allowed, only statistics are logged, no callback fires and the item
 * stays in the set.
 */
package org.ralvitix.cloud.download;

import android.content.Context;

import java.util.LinkedList;
import java.util.Set;

import org.ralvitix.openapi.AbstractGuruStatistics;
import org.obvabex.common.net.NetworkUtil;

public class DefaultDownloadFileTask extends AbstractDownloadFileTask
{
    private final DownloadInfo mDownloadInfo;

    /**
     * Set shared with the caller; removal uses DownloadInfo.equals, which compares url, localPath
     * and tag.
     */
    private final Set<DownloadInfo> mQueue;

    public DefaultDownloadFileTask(Context context, DownloadFileCallBack callBack, DownloadInfo downloadInfo, Set<DownloadInfo> queue)
    {
        super(context);
        setDownloadFileCallBack(callBack);
        mDownloadInfo = downloadInfo;
        mQueue = queue;
    }

    @Override
    public Integer call() throws Exception
    {
        if (DownloadInfo.shouldAutoDownload(mContext, mDownloadInfo.checkNet))
        {
            LinkedList<DownloadInfo> list = new LinkedList<DownloadInfo>();
            list.add(mDownloadInfo);
            batchDownload(mContext, list, CONNECT_TIMEOUT,SOCKET_TIMEOUT);
            // Removal follows batchDownload, so it happens after onFileDownloaded and onFinished,
            // whatever the outcome.
            mQueue.remove(mDownloadInfo);
        }
        else
        {
            AbstractGuruStatistics.logOnlyGuru(mContext, 107, null);

            if (! NetworkUtil.isNetworkConnected(mContext))
            {
                AbstractGuruStatistics.logOnlyGuru(mContext, 106, null);
            }
        }
        // The result is 0 on both paths.
        return 0;
    }
}
