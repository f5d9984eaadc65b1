/*
 * Builds an HTTP request body by passing a byte array through a chain of encoders. Each encode
 * method reads the current data, replaces it with its encoded result and returns this, so steps
 * apply in call order. get then wraps whatever bytes remain in a ByteArrayEntity. Errors in a step
 * go to printError, which does nothing, so a failed step leaves partial output instead of
 * throwing.
 */
package org.galvalor.httpstack;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class CipherChain {
    private static final String TAG = "";

    private static final boolean DEBUG = HttpStackEnv.DEBUG;

    private byte[] data;

    public CipherChain(byte[] adapter) {
        super();
        this.data = adapter;
    }

    /**
     * Prefixes a 2-byte big-endian length, so 300 bytes gets 0x01 0x2C. Lengths above 65535 keep
     * only their low 16 bits, so 70000 is written as 4464.
     */
    public CipherChain encodeLengthHeader() {
        ByteArrayOutputStream byos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(byos);
        try {
            dos.writeShort(data.length & 0xffff);
            dos.write(data);
            dos.flush();
        } catch (Exception e) {
            CipherChain.printError(e);
        } finally {
            closeIO(byos);
            closeIO(dos);
        }
        byte[] array = byos.toByteArray();
        this.data = array;
        return this;
    }

    public CipherChain encodeDeflaterBest() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Passing true as nowrap gives raw deflate without the zlib header and checksum, which
        // ProtocolDecoder.decodeTethys reads back with Inflater(true).
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
        DeflaterOutputStream dos = new DeflaterOutputStream(os, deflater);
        try {
            dos.write(data);
        } catch (Exception e) {
            CipherChain.printError(e);
        }
        try {
            // finish writes out the remaining compressed data; without it the output would be cut
            // short.
            dos.finish();
            dos.flush();
        } catch (IOException e) {
            CipherChain.printError(e);
        } finally {
            closeIO(dos);
            // end frees the Deflater's native memory, because closing the stream does not end a
            // Deflater that was passed in.
            deflater.end();
            closeIO(os);
        }
        byte[] array = os.toByteArray();
        this.data = array;
        return this;
    }

    /**
     * Output layout is one version byte (the low 8 bits of version), a 4-byte big-endian length, a
     * 4-byte CRC32 of the masked bytes, and then the masked bytes. Only the low 8 bits of xor take
     * effect.
     */
    public CipherChain encodeAdSourceSort(int version, int xor) {
        ByteArrayOutputStream byos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(byos);
        try {
            dos.write(version);
            int length = data.length;
            dos.writeInt(length);

            for (int i = 0; i < length; i++) {
                // Masks in place, so when this is the first step, the array given to the
                // constructor is changed as well.
                data[i] = (byte) (data[i] ^ xor);
            }
            CRC32 crc = new CRC32();
            crc.update(data);
            int value = (int) crc.getValue();
            dos.writeInt(value);

            dos.write(data);
            dos.flush();
        } catch (Exception e) {
            CipherChain.printError(e);
        } finally {
            closeIO(byos);
            closeIO(dos);
        }
        byte[] array = byos.toByteArray();
        this.data = array;
        return this;
    }

    public HttpEntity get() {
        return new ByteArrayEntity(data);
    }

    public static void closeIO(Closeable io) {
        if (null != io) {
            try {
                io.close();
            } catch (Exception e) {
                CipherChain.printError(e);
            }

        }
    }

    public static void printError(Throwable throwable) {
    }
}
