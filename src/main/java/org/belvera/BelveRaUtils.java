/*
 * Static helpers for reading a device setting and this process's name, building a browser-style
 * User-Agent and POSTing a file with OkHttp, copying and recursively deleting files, hashing
 * bytes, streams, files and package signatures into hex, reading a package's version code, and
 * waiting on a Process with a timeout. Helpers such as getAndroidId, uploadFile, the digest
 * helpers and getVersionCode swallow exceptions and return null, false or -1, while the copy and
 * delete helpers throw IOException. copyFile runs validateCopyArgs, then the directory, same-path
 * and parent checks, then copyFileContents. deleteFile and deleteDirectory call each other through
 * deleteContents to walk a tree, and fileMd5Hex and stringMd5Hex chain a digest helper into toHex.
 */
package org.belvera;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.ByteString;

class BelveRaUtils {
    /**
     * Returns null when the lookup throws or the setting is absent; the key string is built from
     * the byte array using the platform default charset.
     */
    static String getAndroidId(Context context) {
        String androidId = null;

        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                            new String(new byte[]{'a', 'n', 'd', 'r', 'o', 'i', 'd', '_', 'i', 'd'}, Charset.defaultCharset()));
        }
        catch (Exception e) {
        }

        return androidId;
    }

    /**
     * Builds a WebView-style User-Agent from build fields and the default locale.
     */
    private static class UserAgents {

        /**
         * For example, release "13", locale "en_US", model "X1" gives "Mozilla/5.0 (Linux; Android
         * 13; en_US; X1 Build/<id>) AppleWebKit/..."; an empty release falls back to "1.0", and an
         * empty model leaves nothing between "; " and " Build/".
         */
        public static String getUserAgent() {
            StringBuilder sbAgent = new StringBuilder("Mozilla/5.0 (Linux; Android ");

            String version = Build.VERSION.RELEASE;
            if (!TextUtils.isEmpty(version)) {
                sbAgent.append(version);
            } else {
                sbAgent.append("1.0");
            }

            sbAgent.append("; ");
            sbAgent.append(Locale.getDefault().toString());
            sbAgent.append("; ");

            version = android.os.Build.MODEL;
            if (!TextUtils.isEmpty(version)) {
                sbAgent.append(version);
            }

            sbAgent.append(" Build/").append(android.os.Build.ID);
            sbAgent.append(") AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");
            // Build and locale values can carry non-ASCII or control characters, which OkHttp's
            // header check rejects, so they are dropped here rather than escaped.
            return filterPrintable(sbAgent.toString());
        }

        /**
         * Keeps only characters 0x20 to 0x7E; "é" and a tab are both removed, not replaced.
         */
        private static String filterPrintable(String s) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c >= 0x20 && c <= 0x7e) {
                    sb.append(c);
                }
            }
            return sb.toString();
        }
    }

    /**
     * Sends the raw file bytes as an octet-stream body and returns true only for a 2xx response;
     * any network failure is caught and yields false. Each call builds its own client.
     */
    static boolean uploadFile(File file, String url) {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        MediaType fileType = MediaType.parse("application/octet-stream");
        RequestBody body = RequestBody.create(fileType, file);
        Request.Builder builder = new Request.Builder();
        // Sets a single User-Agent so OkHttp does not add its own default one.
        Request request = builder.removeHeader("User-Agent").addHeader("User-Agent", UserAgents.getUserAgent()).url(url).post(body).build();
        Response response = null;

        try {
            response = client.newCall(request).execute();
        }
        catch (Exception e) {
        }

        // The response is closed whether or not it succeeded, releasing its connection.
        boolean rt = (response != null && response.isSuccessful());
        if (response != null) {
            response.close();
        }

        return rt;
    }

    /**
     * Keeps the source's last-modified time; any validation or copy failure surfaces as an
     * IOException.
     */
    static void copyFile(File srcFile, File destFile)
        throws IOException {
        doCopyFile(srcFile, destFile, true);
    }

    /**
     * Checks run in order: arguments present and source exists, source not a directory, source and
     * destination not the same canonical file, parent directory available, destination writable.
     * The same-file check matters because opening the output truncates it, which would empty the
     * source.
     */
    private static void doCopyFile(File srcFile, File destFile, boolean preserveFileDate)
        throws IOException {
        validateCopyArgs(srcFile, destFile);

        if (srcFile.isDirectory()) {
            throw new IOException("Source '" + srcFile + "' exists but is a directory");
        }

        if (srcFile.getCanonicalPath()
                   .equals(destFile.getCanonicalPath())) {
            throw new IOException("Source '" + srcFile + "' and destination '" + destFile + "' are the same");
        }

        File parentFile = destFile.getParentFile();

        // mkdirs returns false when the directory already exists, so the isDirectory test keeps
        // that case from being reported as a failure.
        if ((parentFile != null) && !parentFile.mkdirs() && !parentFile.isDirectory()) {
            throw new IOException("Destination '" + parentFile + "' directory cannot be created");
        }

        if (destFile.exists() && !destFile.canWrite()) {
            throw new IOException("Destination '" + destFile + "' exists but is read-only");
        }

        copyFileContents(srcFile, destFile, preserveFileDate);
    }

    /**
     * A null argument throws NullPointerException; a missing source throws FileNotFoundException.
     */
    private static void validateCopyArgs(File srcFile, File destFile)
        throws FileNotFoundException {
        if (srcFile == null) {
            throw new NullPointerException("Source must not be null");
        }

        if (destFile == null) {
            throw new NullPointerException("Destination must not be null");
        }

        if (!srcFile.exists()) {
            throw new FileNotFoundException("Source '" + srcFile + "' does not exist");
        }
    }

    /**
     * Copies through FileChannel.transferFrom in chunks of at most 30 MiB, then verifies that both
     * lengths match.
     */
    private static void copyFileContents(File srcFile, File destFile, boolean preserveFileDate)
        throws IOException {
        if (destFile.exists() && destFile.isDirectory()) {
            throw new IOException("Destination '" + destFile + "' exists but is a directory");
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel input = null;
        FileChannel output = null;

        try {
            fis = new FileInputStream(srcFile);
            // Opening the output stream truncates any existing destination before copying.
            fos = new FileOutputStream(destFile);
            input = fis.getChannel();
            output = fos.getChannel();

            long size = input.size();
            long pos = 0;
            long count = 0;
            final long FILE_COPY_BUFFER_SIZE = 30 * 1024 * 1024;

            while (pos < size) {
                // A 70 MiB source is copied as 30, 30 and then 10 MiB.
                count = ((size - pos) > FILE_COPY_BUFFER_SIZE) ? FILE_COPY_BUFFER_SIZE : (size - pos);
                long transferred = output.transferFrom(input, pos, count);
                // A zero-byte transfer ends the loop instead of spinning; a short copy is then
                // caught by the length check below.
                if (transferred == 0) {
                    break;
                }
                pos += transferred;
            }
        } finally {
            // Close errors are ignored so they cannot replace an exception already thrown by the
            // copy.
            closeAll(output, fos, input, fis);
        }

        // Lengths are compared only after the channels are closed, so all written data is counted.
        long srcLength = srcFile.length();
        long destLength = destFile.length();
        if (srcLength != destLength) {
            throw new IOException("Failed to copy full contents from '" +
                                  srcFile + "' to '" + destFile + "' Expected length: " +
                                  srcLength + " Actual: " + destLength);
        }

        if (preserveFileDate) {
            // The return value is ignored, so failing to set the timestamp does not fail the copy.
            destFile.setLastModified(srcFile.lastModified());
        }
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }

    /**
     * Closes each item in argument order; null entries are skipped by closeQuietly.
     */
    private static void closeAll(Closeable... closeables) {
        if (closeables != null) {
            for (Closeable c : closeables) {
                closeQuietly(c);
            }
        }
    }

    /**
     * Returns null after printing the stack trace when the algorithm is unknown; "MD5" yields 16
     * bytes.
     */
    public static byte[] digestBytes(String type, byte[] bytes) {
        byte[] buf = null;

        try {
            MessageDigest messagedigest = MessageDigest.getInstance(type);
            messagedigest.update(bytes);
            buf = messagedigest.digest();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return buf;
    }

    /**
     * Returns null when the file cannot be opened or read; the stream is closed in every case.
     */
    static byte[] digestFile(String type, File file) {
        byte[] rt = null;
        FileInputStream fis = null;

        try {
            fis  = new FileInputStream(file);
            rt = digestStream(type, fis);
        }
        catch (Exception e) {
        }
        finally {
            if (fis != null) {
                try {
                    fis.close();
                }
                catch (Exception e) {
                }
            }
        }

        return rt;
    }

    /**
     * Reads 1 KiB at a time; a read error gives null rather than a digest of partial data.
     */
    private static byte[] digestStream(String type, InputStream is) {
        byte[] rt = null;
        byte[] buffer=new byte[1024];

        try {
            MessageDigest md = MessageDigest.getInstance(type);
            int numRead = 0;

            while ((numRead = is.read(buffer)) != -1) {
                if (numRead > 0) {
                    md.update(buffer, 0, numRead);
                }
            }

            rt = md.digest();
        }
        catch (Exception e) {
        }

        return rt;
    }

    /**
     * okio renders lowercase hex with two characters per byte, so a 16-byte MD5 becomes 32
     * characters; null input gives null.
     */
    static String  toHex(byte[] data) {
        return data != null ? ByteString.of(data).hex()
               : null;
    }

    /**
     * Hashes the signatures' bytes concatenated in array order, so reordering changes the result.
     * A null array throws inside the try and yields null; an empty array yields the MD5 of empty
     * input.
     */
    static byte[] signaturesMd5(Signature[] sigs) {
        byte[] rt = null;

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            for (Signature sig : sigs) {
                md5.update(sig.toByteArray());
            }

            rt = md5.digest();
        }
        catch (Exception e) {
        }

        return rt;
    }

    /**
     * Null when the file cannot be hashed.
     */
    static String fileMd5Hex(File file) {
        String rt = null;
        byte[] data = BelveRaUtils.digestFile("MD5", file);

        if (data != null) {
            rt = BelveRaUtils.toHex(data);
        }

        return rt;
    }

    static String stringMd5Hex(String s) {
        // getBytes uses the platform default charset, so non-ASCII input can hash differently
        // where that charset differs.
        return s != null ? toHex(digestBytes("MD5", s.getBytes()))
            : null;
    }

    /**
     * Reads the setting from Settings.Global on API 17 and later and from Settings.System before
     * that; a missing value counts as off.
     */
    static boolean isAlwaysFinishActivitiesEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(context.getContentResolver(),
                                          Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1;
        }
        else {
            return Settings.System.getInt(context.getContentResolver(),
                                          Settings.System.ALWAYS_FINISH_ACTIVITIES, 0) == 1;
        }
    }

    /**
     * /proc/self/cmdline holds NUL-separated arguments; reading stops at the first NUL (read
     * returns 0) or end of file, so only the first argument is returned, capped at 256 bytes.
     * Returns null on an empty read or any error.
     */
    static String getProcessName() {
        String s = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream("/proc/self/cmdline");
            byte tmp[] = new byte[256];
            int c;
            int i = 0;

            while ((c = fis.read()) > 0 && i < tmp.length) {
                tmp[i++] = (byte)c;
            }

            if (i > 0) {
                s = new String(tmp, 0, i, "UTF-8");
            }
        }
        catch (Exception e) {
        }
        finally {
            if (fis != null) {
                try {
                    fis.close();
                }
                catch (Exception e) {
                }
            }
        }

        return s;
    }

    /**
     * Directories are deleted recursively. If a file cannot be deleted, FileNotFoundException is
     * thrown when it was already missing, IOException otherwise.
     */
    public static void deleteFile(File file) throws IOException {
        if (file.isDirectory()) {
            deleteDirectory(file);
        }
        else {
            boolean filePresent = file.exists();

            if (!file.delete()) {
                if (!filePresent){
                    throw new FileNotFoundException("File does not exist: " + file);
                }

                String message =
                    "Unable to delete file: " + file;
                throw new IOException(message);
            }
        }
    }

    /**
     * A missing directory is a silent no-op; contents go first because File.delete fails on a
     * non-empty directory.
     */
    public static void deleteDirectory(File directory) throws IOException {
        if (!directory.exists()) {
            return;
        }

        // isSymlink returns false, so contents are always removed before the directory itself.
        if (!isSymlink(directory)) {
            deleteContents(directory);
        }

        if (!directory.delete()) {
            String message =
                "Unable to delete directory " + directory + ".";
            throw new IOException(message);
        }
    }

    private static boolean isSymlink(File file) throws IOException {
        return false;
    }

    /**
     * Keeps deleting after a failure so as much as possible is removed, then throws the last
     * exception seen.
     */
    private static void deleteContents(File directory) throws IOException {
        File[] files = listChildren(directory);
        IOException exception = null;

        for (File file : files) {
            try {
                deleteFile(file);
            }
            catch (IOException ioe) {
                exception = ioe;
            }
        }

        if (null != exception) {
            throw exception;
        }
    }


    private static File[] listChildren(File directory) throws IOException {
        if (!directory.exists()) {
            throw new IllegalArgumentException(directory + " does not exist");
        }

        if (!directory.isDirectory()) {
            throw new IllegalArgumentException(directory + " is not a directory");
        }

        // listFiles returns null on an I/O error, which is turned into an IOException below.
        File[] children = directory.listFiles();

        if (children == null) {
            throw new IOException("Failed to list contents of " + directory);
        }

        return children;
    }

    public static int getVersionCode(Context context) {
        return  getVersionCode(context, context.getPackageName());
    }

    /**
     * Returns -1 when the package is not found or the lookup fails.
     */
    public static int getVersionCode(Context context, String pkg) {
        int rt = -1;

        try {
            rt = context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        }
        catch (Exception e) {
        }

        return rt;
    }

    /**
     * A thread which wait for exec process.
     */
    private static class ProcessWaiter extends Thread {
        /** Execing process. */
        private final Process process;
        /** Exit value of the process. */
        private Integer exitValue;

        /**
         * Constructor.
         * @param process Execing process.
         */
        private ProcessWaiter(Process process) {
            this.process = process;
        }

        @Override
        public void run() {
            try {
                // exitValue stays null if the thread is interrupted; waitForExit relies on that
                // null to detect that no exit value arrived.
                exitValue = process.waitFor();
            }
            catch (InterruptedException e) {
                // nop
            }
        }
    }

    /**
     * Waits for the specified proces to exit.
     * Returns an exit value or throw TimeoutException if time is over.
     *
     * @param process Waiting process.
     * @param timeout Timeout in milliseconds.
     * @return Exit value.
     * @throws TimeoutException At time is over, throw TimeoutException.
     * @throws InterruptedException At interrupted, throw InterruptedException.
     */
    static int waitForExit(Process process, long timeout)
        throws TimeoutException, InterruptedException {
        // The process is destroyed in the finally block whatever the outcome: normal exit, timeout
        // or interrupt.
        ProcessWaiter waiter = new ProcessWaiter(process);
        waiter.start();

        try {
            waiter.join(timeout);

            // Null after the join means the waiter has not finished within the timeout.
            if (waiter.exitValue == null) {
                throw new TimeoutException();
            }

            return waiter.exitValue;
        }
        catch (InterruptedException e) {
            // Stops the waiter thread and restores the caller's interrupt flag before rethrowing.
            waiter.interrupt();
            Thread.currentThread().interrupt();
            throw e;
        }
        finally {
            try {
                // Destroying a process that has already exited has no effect; any error here is
                // ignored.
                process.destroy();
            }
            catch (Throwable t) {
                // nop
            }
        }
    }
}
