/*
 * Zips the files in the app's crash directory into a temp file and uploads it. The request URL
 * carries a Base64 query with device, version, time and checksum fields. reportCrash is the entry
 * point: it returns 1 on a successful upload, 0 on a failed one and -1 when nothing was sent. It
 * deletes the crash directory whenever its path could be built.
 */
package org.belvera;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ReportUploader {
    private final Context context;
    private final String uploadTempPath;

    public ReportUploader(Context context) {
        this.context = context;
        // Uses files/dump for the temp zip; if that cannot be a directory, the file
        // files/dump.cache is used instead.
        File cacheDir = this.context.getFileStreamPath("dump");
        cacheDir.mkdirs();
        if (cacheDir.isDirectory()) {
            uploadTempPath = new File(cacheDir, "upload.tmp").getAbsolutePath();
        } else {
            uploadTempPath = this.context.getFileStreamPath("dump.cache").getAbsolutePath();
        }
    }

    static void clearCrashLog(Context context) {
        File file = getCrashFile(context);
        if (file != null) {
            try {
                BelveRaUtils.deleteFile(file);
            } catch (Exception ignore) {
            }
        }
    }

    static boolean hasCrashLog(Context context) {
        File file = getCrashFile(context);
        return file != null && file.exists();
    }

    /**
     * The same files/crash directory that CrashHandler writes crash.log into; null only when the
     * files dir is null.
     */
    static File getCrashFile(Context context) {
        File dir = context.getFilesDir();
        return dir != null ? new File(dir.getAbsolutePath(), "crash") : null;
    }

    int reportCrash(String host, String subDir, String version) {
        int code = -1;
        File crashFile = getCrashFile(context);
        if (crashFile != null) {
            code = sendReport(crashFile, subDir, version, host);
            // Cleared after any attempt, whatever the result, so the same files are never sent
            // twice.
            clearCrashLog(context);
        }
        return code;
    }

    private int sendReport(File crashLog, String subDir, String version, String host) {
        // A fresh instance with the same context resolves the same temp path.
        return new ReportUploader(context).zipAndSend(crashLog, subDir, version, host);
    }

    public int zipAndSend(File crash, String subDir, String version, String host) {
        int code = -1;
        try {
            File temp = new File(uploadTempPath);
            // A leftover temp zip is removed first, so the exists check below sees only this run's
            // output.
            temp.delete();
            if (zipDirectory(crash, temp) && temp.exists()) {
                boolean success = BelveRaUtils.uploadFile(temp, buildReportUrl(subDir, version, host, BelveRaUtils.fileMd5Hex(temp)));
                code = success ? 1 : 0;
                temp.delete();
            }
        } catch (Exception e) {
        }
        return code;
    }

    private String buildReportUrl(String subDir, String version, String host, String uploadedFileMd5) {
        final String accountNum = "1";
        int versionCode = BelveRaUtils.getVersionCode(context);
        byte[] caMd5Byte = {'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_'};
        // MD5 hex of the fixed byte prefix, the zip's MD5 hex and "_mobile", sent as the n field.
        String computedMd5 = BelveRaUtils.stringMd5Hex(new String(caMd5Byte, Charset.defaultCharset()) + uploadedFileMd5 + "_mobile");
        // Seconds since the epoch, narrowed to int.
        int servTime = (int) (System.currentTimeMillis() / 1000L);
        String preparedInfo = BelveRaIntegration.getUserInfo(context);
        // Prefers the info supplied through BelveRaIntegration and falls back to the Android ID.
        String did = TextUtils.isEmpty(preparedInfo) ? BelveRaUtils.getAndroidId(context) : preparedInfo;
        // Despite its name, this holds the whole query string; p is the account number parsed to
        // 1.
        String androidId = String.format(Locale.US, "s=%s&o=%s&i=%s&v=%s&c=%d&t=%d&n=%s&p=%d", subDir, "android", did, version, versionCode, servTime, computedMd5, Integer.valueOf(accountNum));
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("http://").append(host).append("/report.php?p=");
        // info encode, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP
        urlBuilder.append(Base64.encodeToString(androidId.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
        return urlBuilder.toString();
    }

    private boolean zipDirectory(File inputDir, File outZipFilePath) {
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(outZipFilePath));
            // Only direct children are added; for a non-directory input an empty zip is written
            // and true is returned.
            if (inputDir.isDirectory()) {
                File[] listFiles = inputDir.listFiles();
                for (File file : listFiles) {
                    InputStream is = null;
                    try {
                        is = new FileInputStream(file);
                        // Entries are named under the directory, e.g. "crash/crash.log"; a
                        // subdirectory fails to open and is skipped.
                        zos.putNextEntry(new ZipEntry(inputDir.getName() + File.separator + file.getName()));
                        int bytesRead;
                        byte[] buffer = new byte[1024];
                        while ((bytesRead = is.read(buffer)) != -1) {
                            zos.write(buffer, 0, bytesRead);
                        }
                    } catch (Exception ignore) {
                        // skip a file that cannot be added and go on with the next one
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                                is = null;
                            } catch (IOException ignore) {
                            }
                        }
                    }
                }
            }
            // True even when some files were skipped; only failures outside the per-file handling
            // give false.
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
