/*
 * Installs one downloaded upgrade file on a worker thread. run() first verifies the MD5 when the
 * server supplied one, deleting the download on mismatch. A file named "APRCVR.zip" is unpacked
 * into the app's "APRCVR" directory and announced with an RUP broadcast; any other file is moved
 * onto ServerFileInfo.localPath, backing up an existing target so it can be restored, and gets a
 * ".sig" file holding the version code. A successful common install ends with an FUD local
 * broadcast carrying the server filename.
 */
package org.ralvitix.cloud.upgrade;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.ralvitix.GuruLibLoader;
import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.HashUtil;
import org.obvabex.common.utils.ZipUtil;

public class UpgradeFileHandler implements Runnable
{
    private static final String TAG = "Guru.UpgradeFileHandler";

    private static final boolean bDebug = false;

    private final Context mContext;

    /**
     * Path of the finished download, which UpgradeFileTask takes from DownloadInfo.localPath.
     */
    private final String mDownloadedFilename;

    private final ServerFileInfo mServerFileInfo;

    public UpgradeFileHandler(Context context, String downloadedFilename, ServerFileInfo serverFileInfo)
    {
        mContext = context;
        mDownloadedFilename = downloadedFilename;
        mServerFileInfo = serverFileInfo;
    }

    @Override
    public void run()
    {
        boolean ok = true;
        // A null md5 skips verification and goes straight to installation.
        if (mServerFileInfo.md5 != null)
        {
            File file = new File(mDownloadedFilename);
            if (!validateFile(file))
            {
                file.delete();
                ok = false;
            }
        }
        if (ok)
        {
            // The recovery branch returns true whenever the name matches, even if unzipping
            // failed, so the common install and the FUD broadcast are skipped for that file.
            if (!updateRecoveryFile())
            {
                if (updateCommonFile())
                {
                    notifyMainThread(mServerFileInfo.filename);
                }
            }
        }
    }

    private boolean validateFile(File file)
    {
        // Arrays.equals returns false when the computed hash is null, so an unreadable file counts
        // as a mismatch.
        byte[] md5 = HashUtil.getFileHash("MD5", file);
        if (Arrays.equals(mServerFileInfo.md5, md5))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private boolean updateRecoveryFile()
    {
        String recoveryFilename = "APRCVR.zip";
        if (recoveryFilename.equals(mServerFileInfo.filename))
        {
            File dirTo = mContext.getFileStreamPath("APRCVR");
            try
            {
                // Deletion errors are ignored; mkdir then recreates the directory empty.
                FileUtil.forceDelete(dirTo);
            }
            catch (IOException ignore)
            {
            }

            dirTo.mkdir();
            // The signature and the RUP broadcast happen only when unzipping succeeds.
            if (ZipUtil.unzip(mDownloadedFilename, dirTo))
            {
                FileUtil.writeFileSignature(dirTo.getAbsolutePath(), mServerFileInfo.versionCode);
                // notify
                GuruLibLoader guruLibLoader = GuruLibLoader.getInstance();
                if (guruLibLoader != null)
                {
                    Intent intent = new Intent("org.tool.guru.action.RUP");
                    // Targets the broadcast at the class of the loader's operator object, and
                    // nothing is sent when no loader instance exists.
                    intent.setClass(mContext, guruLibLoader.mGuruLibOperator.getClass());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            }
            // The zip is removed on both outcomes once it has been handled.
            new File(mDownloadedFilename).delete();

            return true;
        }
        return false;
    }

    private boolean updateCommonFile()
    {
        String targetFilename = mServerFileInfo.localPath.getAbsolutePath();
        // An existing target goes through the backup-and-swap path; otherwise a single rename
        // suffices.
        if (mServerFileInfo.localPath.exists())
        {
            return overwriteFile(targetFilename);
        }
        else
        {
            if (new File(mDownloadedFilename).renameTo(mServerFileInfo.localPath))
            {
                writeFileSignature(targetFilename, mServerFileInfo.versionCode);
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    private boolean overwriteFile(String targetFilename)
    {
        // The backup sits at target + ".tmp" only for the duration of the swap.
        File dirTo = new File(targetFilename + ".tmp");
        if (mServerFileInfo.localPath.renameTo(dirTo))
        {
            if (!new File(mDownloadedFilename).renameTo(mServerFileInfo.localPath))
            {
                // The move failed, so the original is renamed back and the download stays where it
                // was.
                dirTo.renameTo(mServerFileInfo.localPath);
                return false;
            }
            dirTo.delete();
            writeFileSignature(targetFilename, mServerFileInfo.versionCode);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * For versionCode 12 this writes "12\n" to target + ".sig"; write errors are swallowed, so a
     * failure leaves the file installed without a signature.
     */
    private void writeFileSignature(String filename, int versionCode)
    {
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(filename + ".sig");
            fos.write((versionCode + "\n").getBytes());
            fos.flush();
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    private void notifyMainThread(String filename)
    {
        Intent intent = new Intent("org.tool.guru.action.FUD");
        // Carries the filename as the server gave it, not the resolved local path.
        intent.putExtra("ex_fn", filename);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
