/*
 * Reads values written by TLVOutputStream. Each value starts with a one-byte type tag: 1 byte, 2
 * short, 3 int, 4 long, 5 string, 6 byte array, 7 string array, 8 object array. Every public
 * reader checks the tag, then reads the big-endian body through DataInputStream. Strings and
 * arrays carry a two-byte length first, and a length of zero or below reads back as null. Values
 * must be read in the order and with the types they were written, since a wrong tag throws
 * IOException.
 */
package org.obvabex.tlv;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class TLVInputStream {

    private final DataInputStream input;

    public TLVInputStream(InputStream input) {
        this.input = new DataInputStream(input);
    }

    private String readRawString() throws IOException {
        String value;
        int count;
        int offset;
        // The length is a signed short, so sizes run up to 32767, and 0 gives null rather than an
        // empty string. Bytes become text with the platform default charset, matching getBytes in
        // the writer.
        int size = input.readShort();
        if (size > 0) {
            byte[] data = new byte[size];
            offset = 0;
            // read may return fewer bytes than asked, so the loop continues until size bytes have
            // arrived, and end of stream first throws EOFException. For size 3 read as 2 and then
            // 1, the two reads fill offsets 0 to 2.
            while (offset < size) {
                count = input.read(data, offset, size - offset);
                if (count >= 0) {
                    offset += count;
                } else {
                    throw new EOFException();
                }
            }
            value = new String(data);
        } else {
            value = null;
        }
        return value;

    }

    private String[] readStringArrayBody() throws IOException {
        String[] values = null;
        int size = input.readShort();
        if (size > 0) {
            values = new String[size];
            for (int i = 0; i < size; i++) {
                // Array elements are raw strings with no type tag of their own, so each is just a
                // length and its bytes.
                values[i] = readRawString();
            }
        }
        return values;
    }

    private byte[] readByteArrayBody() throws IOException {
        byte[] data = null;
        int count;
        int offset;
        int size = input.readShort();
        // Same chunked read as readRawString; an empty array reads back as null.
        if (size > 0) {
            data = new byte[size];
            offset = 0;
            while (offset < size) {
                count = input.read(data, offset, size - offset);
                if (count >= 0) {
                    offset += count;
                } else {
                    throw new EOFException();
                }
            }
        }
        return data;
    }

    public void close() {
        try {
            input.close();
        } catch (IOException e) {
        }
    }

    public byte readByte() throws IOException {
        int type = input.read();
        // At end of stream, read() returns -1, which also fails the tag check.
        if (type != 1) {
            throw new IOException(String.format(Locale.US, "Invalid type %d, expected %d", type, 1));
        }
        return (byte) input.read();
    }

    public byte[] readByteArray() throws IOException {
        int type = input.read();
        if (type != 6) {
            throw new IOException(String.format(Locale.US, "Invalid type %d, expected %d", type, 6));
        }
        return readByteArrayBody();
    }

    public int readInt() throws IOException {
        int type = input.read();
        if (type != 3) {
            throw new IOException(String.format(Locale.US, "Invalid type %d, expected %d", type, 3));
        }
        return input.readInt();
    }

    public long readLong() throws IOException {
        int type = input.read();
        if (type != 4) {
            throw new IOException(String.format(Locale.US, "Invalid type %d, expected %d", type, 4));
        }
        return input.readLong();
    }

    public Object[] readObjectArray() throws IOException {
        Object[] values;
        int type;
        int size;

        type = input.read();
        if (type != 8) {
            throw new IOException(String.format(Locale.US, "Invalid type %d, expected %d", type, 8));
        }
        size = input.readShort();
        // Each element carries its own tag, and a nested object array (tag 8) is not accepted and
        // throws. A null element written as an empty byte array reads back as null.
        if (size > 0) {
            values = new Object[size];
            for (int i = 0; i < size; i++) {
                type = input.read();
                switch (type) {
                    case 1:
                        values[i] = (byte) input.read();
                        break;

                    case 2:
                        values[i] = input.readShort();
                        break;

                    case 3:
                        values[i] = input.readInt();
                        break;

                    case 4:
                        values[i] = input.readLong();
                        break;

                    case 5:
                        values[i] = readRawString();
                        break;

                    case 6:
                        values[i] = readByteArrayBody();
                        break;

                    case 7:
                        values[i] = readStringArrayBody();
                        break;

                    default:
                        throw new IOException("Unsupported object type " + type);
                }
            }
        } else {
            values = null;
        }

        return values;
    }

    public short readShort() throws IOException {
        int type = input.read();
        if (type != 2) {
            throw new IOException(String.format(Locale.US, "Invalid type %d, expected %d", type, 2));
        }
        return input.readShort();
    }

    public String readString() throws IOException {
        int type = input.read();
        if (type != 5) {
            throw new IOException(String.format(Locale.US, "Invalid type %d, expected %d", type, 5));
        }
        return readRawString();
    }

    public String[] readStringArray() throws IOException {
        int type = input.read();
        if (type != 7) {
            throw new IOException(String.format(Locale.US, "Invalid type %d, expected %d", type, 7));
        }
        return readStringArrayBody();
    }
}
