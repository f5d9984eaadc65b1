/*
 * Writes typed values in the tag-length-value layout read by TLVInputStream. Each writer emits its
 * one-byte type tag, then the body through DataOutputStream in big-endian order. Variable-length
 * values carry a two-byte length, so null and empty inputs both become length 0 and read back as
 * null.
 */
package org.obvabex.tlv;

import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidParameterException;

public class TLVOutputStream {

    private final DataOutputStream output;

    public TLVOutputStream(OutputStream output) {
        this.output = new DataOutputStream(output);
    }

    public void close() {
        try {
            output.close();
        } catch (IOException e) {
        }
    }

    public void writeByte(byte data) throws IOException {
        // write(int) keeps only the low byte, so the tag and the data take one byte each; for
        // example, writeByte(7) emits 01 07.
        output.write(1);
        output.write(data);
    }

    public void writeByteArray(byte[] data) throws IOException {
        // The length field holds at most 32767, so longer arrays are rejected before any byte is
        // written, leaving the stream unchanged.
        if (data != null && data.length > Short.MAX_VALUE) {
            throw new IOException("Byte array too long: " + data.length);
        }
        output.write(6);
        if (data != null && data.length > 0) {
            // Lengths above 32767 are rejected above, so the cast to short does not wrap.
            output.writeShort((short) data.length);
            output.write(data);
        } else {
            // write a empty array
            output.writeShort(0);
        }
    }

    public void writeInt(int data) throws IOException {
        output.write(3);
        // writeInt(5) emits 03 00 00 00 05: the tag, then four bytes with the high-order byte
        // first.
        output.writeInt(data);
    }

    public void writeLong(long data) throws IOException {
        output.write(4);
        output.writeLong(data);
    }

    public void writeObjectArray(Object[] data) throws IOException {
        output.write(8);
        if (data != null && data.length > 0) {
            // The element count goes out before the elements, and each element passes through its
            // own writer, so each carries its own tag.
            output.writeShort(data.length);
            for (Object obj : data) {
                if (obj == null) {
                    // An empty byte array reads back as null and keeps the element count in step.
                    writeByteArray(null);
                    continue;
                }
                // Boxed types are matched in order, and any other class, including Object[],
                // throws InvalidParameterException after earlier elements were already written.
                if (obj instanceof Byte) {
                    writeByte((byte) obj);
                } else if (obj instanceof Short) {
                    writeShort((short) obj);
                } else if (obj instanceof Integer) {
                    writeInt((int) obj);
                } else if (obj instanceof Long) {
                    writeLong((long) obj);
                } else if (obj instanceof String) {
                    writeString((String) obj);
                } else if (obj instanceof byte[]) {
                    writeByteArray((byte[]) obj);
                } else if (obj instanceof String[]) {
                    writeStringArray((String[]) obj);
                } else {
                    throw new InvalidParameterException("Unsupported data type " + obj.getClass().getName());
                }
            }
        } else {
            output.writeShort(0);
        }
    }

    public void writeShort(short data) throws IOException {
        output.write(2);
        output.writeShort(data);
    }

    public void writeString(String data) throws IOException {
        // getBytes uses the platform default charset, as the reader does, and the check counts
        // encoded bytes rather than characters.
        byte[] bytes = data != null ? data.getBytes() : null;
        if (bytes != null && bytes.length > Short.MAX_VALUE) {
            throw new IOException("String too long: " + bytes.length);
        }
        output.write(5);
        if (bytes != null) {
            output.writeShort((short) bytes.length);
            if (bytes.length > 0) {
                output.write(bytes);
            }
        } else {
            output.writeShort(0);
        }
    }

    public void writeStringArray(String[] data) throws IOException {
        output.write(7);
        if (data != null && data.length > 0) {
            output.writeShort(data.length);
            for (String str : data) {
                // Elements go out as a bare length plus bytes with no tag, matching
                // readStringArrayBody; null and empty strings both get length 0.
                if (TextUtils.isEmpty(str)) {
                    output.writeShort(0);
                } else {
                    byte[] bytes = str.getBytes();
                    output.writeShort((short) bytes.length);
                    if (bytes.length > 0) {
                        output.write(bytes);
                    }
                }
            }
        } else {
            output.writeShort(0);
        }
    }
}
