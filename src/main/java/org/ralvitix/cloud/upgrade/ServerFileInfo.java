package org.ralvitix.cloud.upgrade;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import org.ralvitix.cloud.download.DownloadInfo;

public class ServerFileInfo
{
    /**
     * A name prefix has the form "{$name}" or "{$name(arg)}", followed by the rest of the path.
     */
    private static final String VAR_PREFIX = "{$";

    private static final String VAR_ENDFIX = "}";

    private static final String VAR_EXTERNAL = "external";

    private static final String VAR_CACHE = "cache";

    private static final String VAR_EXTERNAL_FILES = "externalFiles";
    
    private static final String VAR_INTERNAL_FILES = "internalFiles";
    
    private static final String VAR_OBB = "obb";

    public final String filename;

    public final byte updateType;

    public final String url;

    public final File localPath;

    /**
     * True only for the files-directory fallback; UpgradeFileTask always downloads such entries
     * without a version check.
     */
    public final boolean isInFilesDir;

    /**
     * When non-null, UpgradeFileHandler compares it with the MD5 of the downloaded file; null
     * skips that check.
     */
    public byte[] md5;

    /**
     * Expected byte count, used for the size total, the 32-byte tolerance on completion and the
     * local-length check.
     */
    public int size;

    /**
     * Compared against the local file's version code to skip downloads and written into the ".sig"
     * file after installing.
     */
    public int versionCode;

    /**
     * Only its nullness is read here: when set, an up-to-date local file must also match size.
     */
    public byte[] mergedMd5;

    public ServerFileInfo(Context context, String filename, byte updateType, String url)
    {
        super();
        this.filename = filename;
        this.updateType = updateType;
        this.url = url;
        // filename must be non-null, or this call throws.
        if (this.filename.startsWith("/"))
        {
            localPath = new File(this.filename);
            isInFilesDir = false;
        }
        else
        {
            File file = expandVariable(context, this.filename);
            if (file != null)
            {
                localPath = file;
                isInFilesDir = false;
            }
            else
            {
                // For example, "conf/a.dat" resolves to <filesDir>/conf/a.dat.
                localPath = new File(context.getFilesDir(), this.filename);
                isInFilesDir = true;
            }
        }
    }

    /**
     * Creates the parent directory, then targets localPath + "_" + the low 16 bits of the current
     * time; for example, a millisecond value of 0x12345 gives 0x2345 = 9029, so "a.bin" becomes
     * "a.bin_9029".
     */
    public DownloadInfo toDownloadInfo(Context context)
    {
        String path = localPath.getParent();
        if (path != null)
        {
            // The mkdirs result is ignored; the parent must exist for the downloader to open its
            // ".temp" file there.
            new File(path).mkdirs();
        }
        String tmpLocalPath = localPath.getAbsolutePath()
                + "_" + String.valueOf(System.currentTimeMillis() & 0xFFFF);
        DownloadInfo downloadInfo = new DownloadInfo(url,
                tmpLocalPath, this, DownloadInfo.CHECKNET_TYPE_ALL);
        return downloadInfo;
    }

    @Override
    public String toString()
    {
        return null;
    }

    /**
     * Returns null unless path begins with a recognized variable, in which case the text after "}"
     * becomes a child of the matching directory.
     */
    private File expandVariable(Context context, String path)
    {
        if (path.startsWith(VAR_PREFIX))
        {
            int pos1 = VAR_PREFIX.length();
            int pos2 = path.indexOf(VAR_ENDFIX, pos1);
            // The search starts at index 2, so any closing brace found gives pos2 >= 2; a missing
            // one gives -1 and null.
            if (pos2 > 0)
            {
                String variable = path.substring(pos1, pos2);
                int pos = variable.indexOf('(');
                // A '(' at index 0 does not count as an argument list; that text falls to the
                // plain branch, where it matches nothing.
                if (pos > 0)
                {
                    if (variable.endsWith(")"))
                    {
                        // For "{$externalFiles(Download)}a.apk": variable is
                        // "externalFiles(Download)", pos is 13, args is "Download", and the result
                        // is getExternalFilesDir("Download")/a.apk.
                        String args = variable.substring(pos+1, variable.length() - 1);
                        variable = variable.substring(0, pos);
                        
                        if (VAR_EXTERNAL_FILES.equals(variable))
                        {
                            return new File(context.getExternalFilesDir(args), path.substring(pos2 + 1));
                        }
                        else if (VAR_INTERNAL_FILES.equals(variable))
                        {
                            return new File(context.getDir(args, Context.MODE_PRIVATE), path.substring(pos2 + 1));
                        }
                    }
                }
                else
                {
                    if (VAR_EXTERNAL.equals(variable))
                    {
                        // For "{$external}/x/y.dat", the rest "/x/y.dat" is appended under the
                        // external storage root.
                        return new File(Environment.getExternalStorageDirectory(), path.substring(pos2 + 1));
                    }
                    else if (VAR_CACHE.equals(variable))
                    {
                        return new File(context.getCacheDir(), path.substring(pos2 + 1));
                    }
                    else if (VAR_OBB.equals(variable))
                    {
                        return new File(context.getObbDir(), path.substring(pos2 + 1));
                    }
                }
            }
        }
        // An unrecognized or malformed variable yields null, and the constructor then places the
        // raw filename, braces included, under the files directory.
        return null;
    }
}
