/*
 * Wraps a stream and counts the bytes that reads and skips move past, exposed through
 * getBytesRead.
 */
package org.obvabex.tlv;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends FilterInputStream {
    long bytesRead = 0;
    InputStream stream;

    public CountingInputStream(InputStream in) {
        super(in);
        stream = in;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    @Override
    public int read() throws IOException {
        int b = stream.read();
        if (b != -1) {
            bytesRead++;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int read = stream.read(buffer);
        // Only positive results add, so -1 at end of stream and 0 leave the count unchanged.
        if (read > 0) {
            bytesRead += read;
        }
        return read;
    }

    @Override
    public int read(byte[] buffer, int offset, int count)
            throws IOException {
        int read = stream.read(buffer, offset, count);
        if (read > 0) {
            bytesRead += read;
        }
        return read;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long skipped = stream.skip(byteCount);
        // Skipped bytes count as well, so reading 10 bytes and then skipping 5 gives 15.
        bytesRead += skipped;
        return skipped;
    }
}
