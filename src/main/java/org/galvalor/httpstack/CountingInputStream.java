/*
 * Wraps a stream and counts the bytes that pass through its reads and skips, reported by
 * getBytesRead.
 */
package org.galvalor.httpstack;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends FilterInputStream {

    long position = 0;

    InputStream mInputStream;

    public CountingInputStream(InputStream in) {
        super(in);
        mInputStream = in;
    }

    public long getBytesRead() {
        return position;
    }

    @Override
    public int read() throws IOException {
        int result = mInputStream.read();
        // -1 marks end of stream, not a byte read
        if (result != -1) {
            position++;
        }
        return result;
    }

    @Override
    public int read(byte buffer[], int offset, int length) throws IOException {
        int result = mInputStream.read(buffer, offset, length);
        // A result of 0 or -1 leaves position unchanged.
        if (result > 0) {
            position += result;
        }
        return result;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // Calls the wrapped stream directly, because going through super would route into the
        // counting read(byte[], int, int) and add each chunk twice.
        int result = mInputStream.read(buffer);
        if (result > 0) {
            position += result;
        }
        return result;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long result = mInputStream.skip(byteCount);
        // skip may move fewer bytes than asked, so only the actual result is added.
        position += result;
        return result;
    }
}
