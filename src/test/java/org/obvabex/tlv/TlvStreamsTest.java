/*
 * Tests the TLV streams and the XOR-plus-deflate decoder without Android. Values written by
 * TLVOutputStream must come back from TLVInputStream in the same order and with the same types,
 * and reading a different type than was written must throw. SimpleDecryptInputStream must undo a
 * XOR over raw deflate data and report cut-off input as EOF. xorDeflate builds the encoded input
 * for the decoder tests.
 */
package org.obvabex.tlv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import org.junit.Test;

public class TlvStreamsTest {

    @Test
    public void roundTripKeepsEveryTypeInOrder() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        TLVOutputStream out = new TLVOutputStream(bytes);
        out.writeByte((byte) -3);
        out.writeShort((short) 300);
        out.writeInt(100);
        out.writeLong(1L << 40);
        // Non-ASCII text and null both survive the round trip; readString gives null back for a
        // written null.
        out.writeString("héllo");
        out.writeString(null);
        out.writeByteArray(new byte[] {1, 2, 3});
        out.writeStringArray(new String[] {"a", "b"});
        // The object array mixes an Integer, a null, a String and a byte[], and each element is
        // read back with its own type.
        out.writeObjectArray(new Object[] {7, null, "x", new byte[] {9}});
        // A closing int after the arrays shows that each read consumed exactly what its write
        // produced.
        out.writeInt(42);

        TLVInputStream in = new TLVInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(-3, in.readByte());
        assertEquals(300, in.readShort());
        assertEquals(100, in.readInt());
        assertEquals(1L << 40, in.readLong());
        assertEquals("héllo", in.readString());
        assertNull(in.readString());
        assertArrayEquals(new byte[] {1, 2, 3}, in.readByteArray());
        assertArrayEquals(new String[] {"a", "b"}, in.readStringArray());
        Object[] objects = in.readObjectArray();
        assertEquals(7, objects[0]);
        assertNull(objects[1]);
        assertEquals("x", objects[2]);
        assertArrayEquals(new byte[] {9}, (byte[]) objects[3]);
        assertEquals(42, in.readInt());
    }

    @Test
    public void readingTheWrongTypeFails() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new TLVOutputStream(bytes).writeInt(5);
        try {
            new TLVInputStream(new ByteArrayInputStream(bytes.toByteArray())).readString();
            fail();
        } catch (IOException expected) {
            // The message names the tag found and then the tag wanted: 3 for the int written, 5
            // for the string the read asked for.
            assertEquals("Invalid type 3, expected 5", expected.getMessage());
        }
    }

    /**
     * Raw deflate (nowrap true, level 9) with every output byte XORed with the key, so the decoder
     * has to XOR first and inflate second.
     */
    static byte[] xorDeflate(byte[] plain, byte key) throws IOException {
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        DeflaterOutputStream deflate = new DeflaterOutputStream(packed, new Deflater(9, true));
        deflate.write(plain);
        deflate.close();
        byte[] data = packed.toByteArray();
        for (int i = 0; i < data.length; i++) {
            data[i] ^= key;
        }
        return data;
    }

    @Test
    public void decryptUndoesXorThenInflates() throws IOException {
        byte[] plain = "the quick brown fox jumps over the lazy dog, again and again".getBytes("UTF-8");
        SimpleDecryptInputStream in = new SimpleDecryptInputStream(
                new ByteArrayInputStream(xorDeflate(plain, (byte) 0x5A)), (byte) 0x5A);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 7-byte buffer forces many partial reads, so the decoder's inflate state has to carry
        // across calls.
        byte[] buf = new byte[7];
        int n;
        while ((n = in.read(buf, 0, buf.length)) != -1) {
            out.write(buf, 0, n);
        }
        assertArrayEquals(plain, out.toByteArray());
    }

    @Test
    public void truncatedCipherTextIsAnError() throws IOException {
        byte[] data = xorDeflate(new byte[2000], (byte) 7);
        // Keeps half the compressed bytes of 2000 zeros; skipping 5000, more than the input holds,
        // must throw exactly EOFException instead of returning short.
        byte[] cut = java.util.Arrays.copyOf(data, data.length / 2);
        SimpleDecryptInputStream in = new SimpleDecryptInputStream(new ByteArrayInputStream(cut), (byte) 7);
        try {
            in.skip(5000);
            fail();
        } catch (Exception expected) {
            assertEquals(EOFException.class, expected.getClass());
        }
    }
}
