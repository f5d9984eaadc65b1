/*
 * Saves a string to a file as zlib-format compressed bytes, which include a header, unlike
 * StringUtil's raw format. When requested, it also writes a sidecar file "<path>.ts" holding the
 * write time in milliseconds followed by the caller's expiry value. write stages the content in
 * "<path>.tmp" and renames it onto the target, and setTimestamp does the same through "<path>.t1".
 * Each rename is tried up to three times, 50 ms apart. load and getTimestamp read the files back,
 * and getTimestamp returns {0,0} when the sidecar is missing or unreadable. Deciding whether an
 * entry has expired is left to callers.
 */
package org.calnelix.zurich.utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * 基于文件的内容缓存.<br>
 * 注意，此缓存只存储字符串，如果存储对象是数组或者对象，请进行json编码为字符串后再存储. <br>
 * 此缓存存储的内容遵循zlib压缩格式进行压缩后将内容保存到文件中，如果要自行修改存储的内容，请遵循zlib压缩格式，或者使用与此类一模一样的压缩和解压缩方法.
 */
public class ZurichCache {
    private static final String TAG = "ZurichCache";

    /**
     * 将需要缓存的内容保存到文件中.
     *
     * @param cacheFile 缓存文件
     * @param content   需要缓存的内容
     * @param expired   过期时间，大于0时会同时写入时间戳文件
     * @return 如果需要缓存的内容保存成功，返回true，否则返回false
     */
    public static boolean write(File cacheFile, String content, long expired) {
        // The temp file sits next to the target, so the rename stays in one directory and readers
        // of cacheFile do not see a half-written file.
        final File file = new File(cacheFile.getAbsolutePath() + ".tmp");

        DeflaterOutputStream dos = null;
        try {
            dos = new DeflaterOutputStream(new FileOutputStream(file));
            dos.write(content.getBytes());
            dos.finish();
            dos.flush();
            // The stream is closed before the rename so every byte is on disk, and dos is set to
            // null so the finally block does not close it again.
            dos.close();
            final int k = 3;
            dos = null;
            // Up to three rename attempts, sleeping 50 ms after each failure, which can delay
            // write by about 150 ms.
            for (int i = 0; i < k; i++) {
                if (file.renameTo(cacheFile)) {
                    break;
                } else {
                    Thread.sleep(50);
                }
            }

            // The sidecar is written only when expired is positive, so an older ".ts" file stays
            // untouched when expired is 0 or less.
            if (expired > 0) {
                setTimestamp(cacheFile, expired);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 从缓存文件中加载需要缓存的内容.
     *
     * @param cacheFile 缓存文件
     * @return 缓存的内容，如果文件不可读、为空或者读取失败则返回null
     */
    public static String load(File cacheFile) {
        // A zero-length file counts as absent, so the inflater never sees an empty stream.
        if (cacheFile.canRead() && cacheFile.length() > 0) {
            InflaterInputStream iis = null;
            try {
                iis = new InflaterInputStream(new FileInputStream(cacheFile));
                return StringUtil.loadString(iis);
            } catch (Exception e) {
                return null;
            } finally {
                if (iis != null) {
                    try {
                        iis.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            return null;
        }
    }

    public static void setTimestamp(File file, long expiredTime) {
        final String filePath = file.getAbsolutePath();
        final File tsFile = new File(filePath + ".ts");
        DataOutputStream dos = null;
        try {
            final File temp = new File(filePath + ".t1");
            dos = new DataOutputStream(new FileOutputStream(temp));
            // The sidecar holds two 8-byte big-endian longs, 16 bytes in all, in the order
            // getTimestamp reads them back.
            dos.writeLong(System.currentTimeMillis());
            dos.writeLong(expiredTime);
            dos.flush();
            dos.close();
            final int k = 3;
            dos = null;
            for (int i = 0; i < k; i++) {
                if (temp.renameTo(tsFile)) {
                    break;
                } else {
                    Thread.sleep(50);
                }
            }
        } catch (Exception e) {
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static long[] getTimestamp(File file) {
        final File tsFile = new File(file.getAbsolutePath() + ".ts");
        long[] result;
        if (tsFile.canRead() && tsFile.length() > 0) {
            DataInputStream dis = null;
            try {
                dis = new DataInputStream(new FileInputStream(tsFile));
                // result[0] is the write time and result[1] the expiry; a file shorter than 16
                // bytes throws EOFException and gives {0,0}.
                result = new long[]{dis.readLong(), dis.readLong()};
            } catch (Exception e) {
                result = new long[]{0L, 0L};
            } finally {
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            result = new long[]{0L, 0L};
        }

        return result;
    }
}
