package org.obvabex.tlv;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipException;

/**
 * Undoes a one-byte XOR on every source byte, then inflates the result. The Inflater uses nowrap
 * true, so it expects raw deflate data with no zlib header or checksum.
 */
public class SimpleDecryptInputStream extends FilterInputStream {

    /**
     * This inflater is used to decompress the deflated entry
     */
    protected final Inflater inf = new Inflater(true);

    /**
     * Buffer used to read from the source stream
     */
    protected final byte[] buf = new byte[512];

    /**
     * Number of bytes read from the source stream into the
     * Buffer.
     */
    protected int len;

    /**
     * Skip buffer.
     */
    private final byte[] skipBuffer = new byte[512];

    /**
     * InputStream has reached end of the input stream?
     */
    private boolean eof = false;

    /**
     * InputStream has been closed?
     */
    private boolean closed = false;

    private byte[] singleByte = new byte[1];

    private final byte key;

    /**
     * Constructs a stream that XORs the source bytes with the given key
     * and inflates the result.
     *
     * @param in  wrapped InputStream
     * @param key byte XORed with every byte of the source stream
     */
    public SimpleDecryptInputStream(InputStream in, byte key) {
        super(in);
        this.key = key;
    }

    /**
     * Throws an IOException if this InputStream is closed.
     * Call this method in the beginning of any public method.
     */
    private void checkOpen() {
        if (closed) {
            throw sneakyThrow(new IOException("Stream closed"));
        }
    }

    @Override
    public int available() {
        checkOpen();
        // Reports only whether more data may follow. 1 does not promise that a byte can be read
        // without blocking.
        return eof ? 0 : 1;
    }

    @Override
    public void close() throws IOException {
        if (closed == false) {
            inf.end();
            in.close();
            closed = true;
        }
    }

    protected void fill() {
        checkOpen();

        try {
            len = in.read(buf, 0, buf.length);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }

        // Source input that ends before the inflater reports finished counts as truncated data,
        // not a normal end.
        if (len == -1) {
            throw sneakyThrow(new EOFException("Unexpected end of input stream"));
        }

        // The XOR must run before setInput because the inflater may only see decoded bytes. With
        // key 0x5A, source byte 0x5B becomes 0x01.
        for (int i = 0; i < len; ++i) {
            buf[i] = (byte) (buf[i] ^ key);
        }

        inf.setInput(buf, 0, len);
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public int read() {
        checkOpen();

        // The mask turns a signed byte such as -1 into 255, so real data never looks like end of
        // stream.
        return read(singleByte, 0, 1) != -1 ? singleByte[0] & 0xff : -1;
    }

    @Override
    public int read(byte[] dest, int off, int nbytes) {
        checkOpen();

        if (dest == null) {
            throw new NullPointerException();
        }
        if (off < 0 || nbytes < 0 || nbytes > dest.length - off) {
            throw new IndexOutOfBoundsException();
        }

        if (nbytes == 0) {
            return 0;
        }

        try {
            int count;
            // Zero output means the inflater is finished, wants a dictionary, or needs input. The
            // loop runs until bytes come out or the stream ends. A dictionary request is reported
            // as end of stream.
            while ((count = inf.inflate(dest, off, nbytes)) == 0) {
                if (inf.finished() || inf.needsDictionary()) {
                    eof = true;
                    return -1;
                }
                if (inf.needsInput()) {
                    fill();
                }
            }
            return count;
        } catch (DataFormatException e) {
            String s = e.getMessage();
            throw sneakyThrow(new ZipException(s != null ? s : "Invalid data format"));
        }
    }

    @Override
    public long skip(long byteCount) {
        if (byteCount < 0) {
            throw new IllegalArgumentException("skip " + byteCount);
        }
        checkOpen();

        int skipped = 0;
        // A call skips at most Integer.MAX_VALUE bytes. It reads through the inflater in 512-byte
        // chunks because inflated output cannot be skipped by position.
        int toSkip = (int) Math.min(byteCount, Integer.MAX_VALUE);
        int amount;
        while (skipped < toSkip) {
            amount = toSkip - skipped;
            if (amount > skipBuffer.length) {
                amount = skipBuffer.length;
            }
            amount = read(skipBuffer, 0, amount);
            if (amount == -1) {
                eof = true;
                break;
            }
            skipped += amount;
        }
        return skipped;
    }

    /**
     * Rethrows a checked exception from a method that does not declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the checked exception propagates unchanged. The return
        // type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

}
