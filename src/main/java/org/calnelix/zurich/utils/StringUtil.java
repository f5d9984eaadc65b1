/*
 * Converts strings to and from raw deflate bytes with no zlib header, and reads whole streams into
 * strings. encodeString and decodeString are a matched pair: both use nowrap mode, and
 * decodeString passes the inflating stream to loadString. Both directions use the platform default
 * charset through getBytes and InputStreamReader. Failures give null, or the bytes written so far
 * from encodeString.
 */
package org.calnelix.zurich.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * 字符串处理工具类
 */
public class StringUtil {
    private static final String TAG = "StringUtil";

    /**
     * 从InputStream中读取所有数据并返回为一个字符串.<br>
     * 如果读取的数据是经过压缩的，需要传递正确的压缩输入流.
     *
     * @param in 需要读取内容的输入流
     * @return 如果读取输入流成功，返回一个字符串，否则返回null
     */
    public static String loadString(InputStream in) {
        BufferedReader bin = null;
        try {
            bin = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips line terminators, so the input "a\nb" comes back as "ab".
            while ((line = bin.readLine()) != null) {
                sb.append(line);
            }

            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (bin != null) {
                try {
                    // Closing the BufferedReader also closes the InputStreamReader and the
                    // caller's stream under it.
                    bin.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 将一个字符串按照无zlib头的deflate格式进行最大程度的压缩编码.<br>
     * 注意，用此方法压缩后的数据必须使用decodeString(byte[])方法对数据解码，否则此压缩后的数据将无法使用.
     *
     * @param data 需要编码的字符串
     * @return 压缩后的字节数组，如果压缩过程出错，返回已经写出的部分数据
     */
    public static byte[] encodeString(String data) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // nowrap=true writes raw deflate with no header or checksum, which only an Inflater
        // created with nowrap=true can read.
        final Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
        final DeflaterOutputStream dos = new DeflaterOutputStream(baos, deflater);
        try {
            dos.write(data.getBytes());
            // finish writes the last compressed block, and without it the returned bytes would be
            // cut short.
            dos.finish();
            dos.flush();
        } catch (Exception e) {
        } finally {
            try {
                dos.close();
            } catch (Exception e) {
            }
            // A Deflater handed to DeflaterOutputStream is not ended by close, so end is called
            // here to free its native memory.
            deflater.end();
        }

        return baos.toByteArray();
    }

    /**
     * 将一个经过无zlib头的deflate格式压缩的字节数组进行解压，使用此方法可以解压encodeString(String)方法得到的数据.
     *
     * @param data 需要解压缩的压缩数据
     * @return 如果解压成功，返回解压后的字符串，否则返回null
     */
    public static String decodeString(byte[] data) {
        InflaterInputStream iis = null;
        // nowrap mirrors encodeString, so zlib-headered data such as ZurichCache files will not
        // inflate here.
        final Inflater inflater = new Inflater(true);
        try {
            iis = new InflaterInputStream(new ByteArrayInputStream(data), inflater);
            return loadString(iis);
        } catch (Exception e) {
            return null;
        } finally {
            if (iis != null) {
                try {
                    iis.close();
                } catch (Exception e) {
                }
            }
            // This Inflater is supplied by the caller, so closing the stream does not end it, and
            // end releases its native memory.
            inflater.end();
        }
    }
}
