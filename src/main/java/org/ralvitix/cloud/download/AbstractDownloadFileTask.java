/*
 * Downloads a queue of files over HTTP one at a time, each into a ".temp" sibling that replaces
 * the target path only when the transfer succeeds. batchDownload drives the loop: it registers a
 * connectivity receiver, builds one ManagedHttpClient for the whole batch, and for each polled
 * DownloadInfo asks the callback whether to start, streams the body through copyStream, sets the
 * success flag and reports back through onFileDownloaded. The receiver and copyStream share the
 * volatile hasNetworkChange flag, which makes copyStream re-check DownloadInfo.shouldAutoDownload
 * and stop when the current network is no longer allowed. Subclasses implement call() and invoke
 * batchDownload after setting the callback.
 */
package org.ralvitix.cloud.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.ralvitix.openapi.AbstractGuruStatistics;
import org.obvabex.common.net.ManagedHttpClient;
import org.obvabex.common.net.NetworkUtil;
import org.obvabex.common.utils.Libs;
import org.obvabex.tlv.CountingInputStream;

public abstract class AbstractDownloadFileTask implements Callable<Integer>
{
    protected static final String TAG = "downfile";

    /**
     * Milliseconds; besides serving as a connect timeout for subclasses, batchDownload compares
     * the total request time against it to decide whether to log the slow-download statistic.
     */
    protected static final int CONNECT_TIMEOUT = 20000;

    protected static final int SOCKET_TIMEOUT = 40000;

    protected static final boolean DEBUG = false;

    protected final Context mContext;

    /**
     * Written by the receiver on the thread that delivers broadcasts and read by copyStream on the
     * download thread; volatile makes that write visible between the two threads.
     */
    private volatile boolean hasNetworkChange;

    /**
     * Exists only while batchDownload runs; it is created at the start and detached and cleared at
     * the end.
     */
    private DownLoadBroadcastReceiver mDownLoadBroadcastReceiver;

    public AbstractDownloadFileTask(Context context)
    {
        super();
        // Only the application context is kept, and receiver registration and statistics go
        // through it rather than through the caller's component.
        this.mContext = context.getApplicationContext();
    }

    /**
     * May be null, in which case every item is downloaded without any notifications; batchDownload
     * clears it at the end, so a second run has no callback unless it is set again.
     */
    private DownloadFileCallBack mDownloadFileCallBack;

    public final void setDownloadFileCallBack(DownloadFileCallBack callBack)
    {
        mDownloadFileCallBack = callBack;
    }

    private boolean isGzipEncoding(HttpResponse hr)
    {
        // Only the last Content-Encoding header counts, and "gzip" is matched case-insensitively.
        Header contentEncoding = hr.getLastHeader("Content-Encoding");
        return contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding.getValue());
    }

    /**
     * Consumes downloadList with poll(), so the list is empty afterwards; items are processed
     * strictly in list order on the calling thread, and the call returns only after onFinished and
     * receiver removal.
     */
    public void batchDownload(Context context, LinkedList<DownloadInfo> downloadList, int connectTimeout, int socketTimeout)
    {
        // Reset so that a change left over from an earlier batch does not abort the first file of
        // this one.
        hasNetworkChange = false;
        mDownLoadBroadcastReceiver = new DownLoadBroadcastReceiver(this);
        try
        {
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // A registration failure is swallowed; downloads then run without network-change
            // detection.
            mContext.registerReceiver(mDownLoadBroadcastReceiver, mIntentFilter);
        }
        catch (Exception e)
        {
        }
        final ManagedHttpClient httpClient = new ManagedHttpClient();
        httpClient.setDefaultHttpParams(connectTimeout, socketTimeout);
        try
        {
            // Switches the https scheme to the browser-compatible hostname verifier; if the cast
            // or lookup fails the client keeps its default verifier.
            SSLSocketFactory sf = (SSLSocketFactory) (httpClient.getConnectionManager().getSchemeRegistry().getScheme("https").getSocketFactory());
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        }
        catch (Exception e2)
        {
        }

        DownloadInfo downloadInfo;
        HttpGet httpGet;
        File downloadFile;
        File downloadFileTemp;
        FileOutputStream fos;
        boolean speed;

        while (true)
        {
            downloadInfo = downloadList.poll();
            if (downloadInfo == null)
            {
                break;
            }

            // A callback returning false skips the item entirely: no temp file is created and
            // onFileDownloaded is not called for it.
            if (mDownloadFileCallBack == null || mDownloadFileCallBack.onStartFileDownload(downloadInfo))
            {
                // Data goes to localPath + ".temp" and reaches localPath only by the rename after
                // success, so a partial transfer never sits at the target path.
                downloadFileTemp = new File(downloadInfo.localPath + ".temp");
                fos = null;
                try
                {
                    fos = new FileOutputStream(downloadFileTemp);
                }
                catch (Exception e)
                {
                }
                // The temp file could not be opened; the callback is still told, with the success
                // flag unset and downloadedSize unchanged.
                if (fos == null)
                {
                    downloadFileTemp.delete();
                    if (mDownloadFileCallBack != null)
                    {
                        mDownloadFileCallBack.onFileDownloaded(downloadInfo);
                    }
                }
                else
                {
                    httpGet = new HttpGet(downloadInfo.url);
                    httpClient.disableServerCache(httpGet);
                    InputStream is = null;
                    speed = true;
                    long downloadSize = 0;
                    try
                    {
                        // Start of the whole request, connection included; checked against
                        // CONNECT_TIMEOUT after copying.
                        long t = System.currentTimeMillis();
                        HttpResponse hr = httpClient.execute(httpGet);
                        StatusLine sl = hr.getStatusLine();
                        if (sl != null)
                        {
                            int sc = sl.getStatusCode();
                            // Only 2xx responses are read; any other status leaves the item
                            // unflagged, so its temp file is deleted below.
                            if (sc >= 200 && sc < 300)
                            {
                                HttpEntity en = hr.getEntity();
                                // The counter sits under the gzip layer, so getBytesRead counts
                                // entity bytes as received, the same unit as Content-Length, while
                                // copyStream counts the decompressed bytes written.
                                CountingInputStream cis = new CountingInputStream(en.getContent());
                                if (isGzipEncoding(hr))
                                {
                                    is = new GZIPInputStream(cis);
                                }
                                else
                                {
                                    is = cis;
                                }
                                long copyStart = System.currentTimeMillis();

                                // copyStream returns 0 when it stopped on a disallowed network
                                // change, which leaves the item unflagged.
                                downloadSize = downloadInfo.downloadedSize = copyStream(downloadInfo, is, fos);
                                long elapsed = System.currentTimeMillis() - copyStart;
                                if (elapsed == 0)
                                {
                                    elapsed = 1;
                                }
                                long tt = System.currentTimeMillis() - t;
                                // For example, a request that took 25000 ms in total exceeds 20000
                                // and marks the item slow, logged after the callback.
                                if (tt > CONNECT_TIMEOUT)
                                {
                                    speed = false;
                                }
                                // A negative length (unknown) or 0 skips the truncation check.
                                long len = en.getContentLength();
                                if (len > 0)
                                {
                                    int rate = (int) ((double) len / (elapsed / 1000.0d));
                                    rate = rate >> 10;
                                    long actualLen = cis.getBytesRead();

                                    // With Content-Length 50000 and 48000 bytes received, the gap
                                    // of 2000 exceeds 1024, so the size is forced to 0 and the
                                    // file counts as failed; a gap of up to 1024 bytes is
                                    // accepted.
                                    if (len - actualLen > 1024)
                                    {
                                        // 下载失败
                                        downloadSize = downloadInfo.downloadedSize = 0;
                                        AbstractGuruStatistics.logOnlyGuru(mContext, 6, null);
                                    }

                                }
                                // Success needs at least one byte written, so an empty 2xx body
                                // counts as a failure.
                                if (downloadSize > 0)
                                {
                                    downloadInfo.addFlag(DownloadInfo.DOWNLOAD_FLAG_SUCCESS);
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {

                    }

                    // Reached on both paths; an exception above is swallowed and leaves the flag
                    // unset, and downloadedSize keeps its earlier value because the assignment
                    // comes after copyStream returns.
                    Libs.closeIO(is);
                    Libs.closeIO(fos);
                    if (downloadInfo.isDownloadSuccess())
                    {
                        downloadFile = new File(downloadInfo.localPath);
                        // The old target is removed first because File.renameTo is not guaranteed
                        // to replace an existing file.
                        downloadFile.delete();
                        downloadFileTemp.renameTo(downloadFile);
                    }
                    else
                    {
                        downloadFileTemp.delete();
                    }
                    // Called once for each item that passed onStartFileDownload, whether or not it
                    // succeeded.
                    if (mDownloadFileCallBack != null)
                    {
                        mDownloadFileCallBack.onFileDownloaded(downloadInfo);
                    }
                    if (!speed)
                    {
                        AbstractGuruStatistics.logOnlyGuru(mContext, 4, null);
                    }
                }
            }
        }

        httpClient.close();

        // 下载文件任务完成返回的CallBack
        if (mDownloadFileCallBack != null)
        {
            // Called once per batch, even when the list was empty from the start.
            mDownloadFileCallBack.onFinished();
        }
        mDownloadFileCallBack = null;



        try
        {
            // Unregister errors are ignored, for example when registration failed at the start.
            mContext.unregisterReceiver(mDownLoadBroadcastReceiver);
        }
        catch (Exception e)
        {
        }
        // Detaching the task means a broadcast that arrives late can no longer set the flag.
        mDownLoadBroadcastReceiver.downloadTask = null;
        mDownLoadBroadcastReceiver = null;
    }

    /**
     * Copies in 4096-byte chunks and returns the number of bytes written; before each write it
     * honours a pending network change, returning 0 if the new network is not allowed for
     * downloadInfo.checkNet.
     */
    private long copyStream(DownloadInfo downloadInfo, InputStream in, OutputStream out) throws IOException
    {
        long downloadSize = 0;
        int n;
        byte[] buf = new byte[4096];
        while ((n = in.read(buf)) > 0)
        {
            // Checked before each write, so on abort the chunk just read is discarded.
            if(hasNetworkChange)
            {
                if (DownloadInfo.shouldAutoDownload(mContext, downloadInfo.checkNet))
                {
                    // The new network is still allowed: clear the flag and keep copying.
                    hasNetworkChange=false;
                }
                else
                {
                    // The bytes already written stay in the temp file, and batchDownload deletes
                    // it because the zero result leaves the item unflagged.
                    downloadSize=0;
                    AbstractGuruStatistics.logOnlyGuru(mContext, 109, null);

                    if (! NetworkUtil.isNetworkConnected(mContext))
                    {
                        AbstractGuruStatistics.logOnlyGuru(mContext, 108, null);
                    }
                    break;
                }
            }
            out.write(buf, 0, n);
            downloadSize += n;
        }
        out.flush();
        return downloadSize;
    }

    /**
     * Static, with an explicit task reference that batchDownload nulls out afterwards, so the
     * receiver can be detached from the task.
     */
    private static class DownLoadBroadcastReceiver extends BroadcastReceiver
    {
        private AbstractDownloadFileTask downloadTask;

        private DownLoadBroadcastReceiver(AbstractDownloadFileTask downloadTask)
        {
            this.downloadTask = downloadTask;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Any action other than the connectivity change is ignored.
            if (action == null || !action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {
                return;
            }

            if(downloadTask != null)
            {
                downloadTask.hasNetworkChange = true;
            }

        }
    }

}
