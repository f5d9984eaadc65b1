package org.obvabex.tlv;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * XORs every byte with a one-byte key on its way out: the half of the cipher that
 * SimpleDecryptInputStream undoes. Callers put a raw DeflaterOutputStream in front of it.
 */
public class SimpleEncryptOutputStream extends FilterOutputStream {
    private final byte key;

    public SimpleEncryptOutputStream(OutputStream out, byte key) {
        super(out);
        this.key = key;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b ^ key);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            data[i] = (byte) (b[off + i] ^ key);
        }
        out.write(data, 0, len);
    }
}
