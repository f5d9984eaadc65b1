/*
 * Turns HTTP response streams into byte arrays for HttpSuit, with one method per protocol framing.
 * decodeTethys, decodeExplicitByteArray and decodeAdSourceSort return null on any exception and
 * close the streams they create in finally. decompress logs the exception and throws it on.
 */
package org.galvalor.httpstack;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class ProtocolDecoder {
    private static final String TAG = "";

    private static final boolean DEBUG = HttpStackEnv.DEBUG;

    /**
     * Ignores the stream and always returns an empty array.
     */
    public static byte[] decodeNone(InputStream inputStream) {
        return new byte[0];
    }

    public static byte[] decodeTethys(InputStream inputStream) {
        BufferedReader bufReader = null;
        InflaterInputStream in = null;
        DataInputStream dis = null;
        // Raw inflate without a zlib header, the counterpart of CipherChain.encodeDeflaterBest.
        Inflater inflater = new Inflater(true);
        try {
            in = new InflaterInputStream(inputStream, inflater);
            // InputStreamReader uses the platform default charset, and readLine drops line
            // terminators. So "a\nb" comes back as the bytes of "ab", re-encoded as UTF-8.
            bufReader = new BufferedReader(new InputStreamReader(in));
            StringBuilder response = new StringBuilder();
            String line = null;

            while ((line = bufReader.readLine()) != null) {
                response.append(line);
            }

            return response.toString().getBytes("utf-8");
        } catch (Exception e) {
            return null;
        } finally {
            CipherChain.closeIO(dis);
            CipherChain.closeIO(in);
            CipherChain.closeIO(bufReader);
            // end releases the Inflater's native memory, because closing the InflaterInputStream
            // does not end an Inflater that was passed in.
            inflater.end();
        }

    }

    public static byte[] decodeExplicitByteArray(InputStream inputStream) {
        BufferedReader bufReader = null;
        DataInputStream dis = null;
        ByteArrayOutputStream bos = null;
        try {
            // available() only sizes the initial buffer; the loop still reads until end of stream.
            bos = new ByteArrayOutputStream(inputStream.available());
            byte[] buffer = new byte[8000];
            int size = -1;
            // An empty stream returns an empty array, not null.
            while ((size = inputStream.read(buffer)) > 0) {
                bos.write(buffer, 0, size);
            }

            bos.flush();
            return bos.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            CipherChain.closeIO(dis);
            CipherChain.closeIO(bufReader);
            CipherChain.closeIO(bos);
        }

    }

    public static byte[] decodeAdSourceSort(final InputStream inputStream) {
        ByteArrayOutputStream bos = null;
        GZIPInputStream zipin = null;
        try {
            // The constructor reads the gzip header and throws if it is missing, and the catch
            // turns that into null.
            zipin = new GZIPInputStream(inputStream);
            bos = new ByteArrayOutputStream(zipin.available());
            final byte[] buffer = new byte[1024];
            int count = -1;
            while ((count = zipin.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, count);
            }
            bos.flush();
            final byte[] result = bos.toByteArray();

            return result;
        } catch (Exception e) {
            return null;
        } finally {
            CipherChain.closeIO(zipin);
            CipherChain.closeIO(bos);
        }
    }

    /**
     * Copies the gunzipped bytes of is into os and leaves os open. An error is logged and thrown
     * on, so a truncated or corrupt stream is not taken as complete.
     */
    public static void decompress(InputStream is, OutputStream os) throws Exception {

        GZIPInputStream gis = null;
        try {
            gis = new GZIPInputStream(is);

            int count;
            byte data[] = new byte[1024];
            while ((count = gis.read(data, 0, 1024)) != -1) {
                os.write(data, 0, count);
            }

            // Closing gis also closes is, so callers cannot read any further from it.
            gis.close();
        } catch (Exception e) {
            CipherChain.printError(e);
            throw e;
        }
    }
}
