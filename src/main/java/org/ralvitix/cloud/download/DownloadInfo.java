/*
 * Describes one file to download, namely source URL, destination path and an opaque tag, plus the
 * mutable outcome filled in by the downloader: bytes written and a flag word. checkNet is a bit
 * mask of network kinds that are allowed, and shouldAutoDownload tests the current connection type
 * against it. Identity for equals and compareTo covers only url, localPath and tag.
 */
package org.ralvitix.cloud.download;

import android.content.Context;

import org.obvabex.common.net.NetworkUtil;

public class DownloadInfo implements Comparable<DownloadInfo>
{
    /**
     * 任何网络都不允许下载
     */
    public static final int CHECKNET_TYPE_NONE = 0;

    /**
     * WIFI网络需要检查
     */
    public static final int CHECKNET_TYPE_WIFI = 1;

    /**
     * 2G网络需要检查
     */
    public static final int CHECKNET_TYPE_2G = 1 << 1;

    /**
     * 3G和4G网络需要检查
     */
    public static final int CHECKNET_TYPE_3G_AND_4G = 1 << 2;

    /**
     * 任何网络都检查
     */
    public static final int CHECKNET_TYPE_ALL = CHECKNET_TYPE_WIFI + CHECKNET_TYPE_2G + CHECKNET_TYPE_3G_AND_4G;

    /**
     * 文件下载成功
     */
    public static final int DOWNLOAD_FLAG_SUCCESS = 1;

    /**
     * 下载文件的URL
     */
    public final String url;

    /**
     * 下载文件保存的绝对地址
     */
    public final String localPath;
    
    /**
     * 
     * 用户参照
     */
    public final Object tag;

    /**
     * 下载全部的文件、部分下载的文件
     */
    public long downloadedSize;

    /**
     * 标识下载是否成功等
     */
    public int downloadedFlag;
    
    /**
     * 需要检查网络类型
     */
    public final int checkNet;

    /**
     * Size and flags start at 0, so isDownloadSuccess is false until addFlag is called.
     */
    public DownloadInfo(String url, String localPath, Object tag, int checkNet)
    {
        super();
        this.url = url;
        this.localPath = localPath;
        downloadedSize = 0;
        downloadedFlag = 0;
        this.tag = tag;
        this.checkNet = checkNet;
    }

    /**
     * @param flag 添加标识信息
     */
    public void addFlag(int flag)
    {
        // Flags accumulate with OR, and nothing in this class clears them.
        downloadedFlag |= flag;
    }

    /**
     * 该文件下载是否成功
     * 
     * @return 返回该文件下载是否成功
     */
    public boolean isDownloadSuccess()
    {
        return ((downloadedFlag & DOWNLOAD_FLAG_SUCCESS) != 0);
    }
    
    /**
     * @param context
     * @param checkNet
     * @return 当前网络是否允许下载
     */
    public static boolean shouldAutoDownload(Context context,int checkNet)
    {
        // CHECKNET_TYPE_ALL is 1 + 2 + 4 = 7 and returns true without querying the network at all.
        if(checkNet == CHECKNET_TYPE_ALL)
        {
            return true;
        }
        
        // For example, checkNet 3 (WIFI plus 2G) on connection type 2 gives 3 & 4 = 0, so false;
        // on type 9 it gives 3 & 1 = 1, so true.
        switch (NetworkUtil.getConnectionType(context))
        {
            case 9:// WIFI
                return ((checkNet & CHECKNET_TYPE_WIFI) == CHECKNET_TYPE_WIFI);
            case 2: // 3g
            case 3: // 4g
                return ((checkNet & CHECKNET_TYPE_3G_AND_4G) == CHECKNET_TYPE_3G_AND_4G);
            case 1: // 2g
                return ((checkNet & CHECKNET_TYPE_2G) == CHECKNET_TYPE_2G);
            // Unlisted connection types are refused, and CHECKNET_TYPE_NONE (0) fails every bit
            // test, so it never allows a download.
            default: // 其它网络
                return false;
        }
    }
    
    @Override
    public String toString()
    {
        return super.toString();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        DownloadInfo that = (DownloadInfo) o;
        // Each of url, localPath and tag matches when both sides are null or both are non-null and
        // equal; checkNet, downloadedSize and downloadedFlag are not compared.
        return (url != null && that.url != null || url == that.url) &&
                (localPath != null && that.localPath != null || localPath == that.localPath) &&
                (tag != null && that.tag != null || tag == that.tag) &&
                (url == null || that.url == null || url.equals(that.url)) &&
                (localPath == null || that.localPath == null || localPath.equals(that.localPath)) &&
                (tag == null || that.tag == null || tag.equals(that.tag));
                
    }


    @Override
    public int compareTo(DownloadInfo another)
    {
        // Gives 0 exactly when equals holds and -1 otherwise, so it expresses equality but no
        // ordering.
        return this.equals(another) ? 0 : -1;
    }
}
