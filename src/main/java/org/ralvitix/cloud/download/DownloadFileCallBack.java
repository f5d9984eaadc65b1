package org.ralvitix.cloud.download;

public interface DownloadFileCallBack
{
    /**
     * 文件开始下载的回调
     * 
     * @param downloadInfo 要下载文件的信息
     * @return boolean 返回是否继续下载
     */
    public boolean onStartFileDownload(DownloadInfo downloadInfo);

    /**
     * 文件下载完成的回调
     * 
     * @param downloadInfo 下载完成的文件信息
     */
    public void onFileDownloaded(DownloadInfo downloadInfo);

    /**
     * 所有文件下载完成的回调
     */
    public void onFinished();
}
