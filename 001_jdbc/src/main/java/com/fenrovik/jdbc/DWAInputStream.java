package com.fenrovik.jdbc;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.sql.Timestamp;

/**
 * Reads the protocol's little-endian values. Pass-through: it reads no byte ahead of what a value
 * needs, so fresh instances may wrap the same socket stream one after the other.
 */
public class DWAInputStream extends FilterInputStream {

    public DWAInputStream(InputStream in) {
        super(in);
    }

    public DWAInputStream(byte[] bytes) {
        super(new ByteArrayInputStream(bytes == null ? new byte[0] : bytes));
    }

    /**
     * n must not be negative. read may return fewer bytes than asked, so the loop repeats, and an
     * end of stream before n bytes throws EOFException.
     */
    byte[] readN(int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) throw new EOFException("Unexpected end of data");
            off += r;
        }
        return b;
    }

    private long readLE(int n) throws IOException {
        byte[] b = readN(n);
        long v = 0;
        // Little-endian, so the last byte is the most significant: bytes 01 02 give 0x0201 = 513.
        for (int i = n - 1; i >= 0; i--) v = (v << 8) | (b[i] & 0xff);
        return v;
    }

    public byte readByte() throws IOException {
        return readN(1)[0];
    }

    public boolean readBoolean() throws IOException {
        return readByte() != 0;
    }

    public short readShort() throws IOException {
        // The narrowing cast keeps the sign: ff ff gives -1.
        return (short) readLE(2);
    }

    public int readInt() throws IOException {
        return (int) readLE(4);
    }

    public long readLong() throws IOException {
        return readLE(8);
    }

    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    public double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    /** int32 byte length (-1 for null), then the bytes in the connection's encoding. */
    public String readString() throws IOException {
        int len = readInt();
        // Only a negative length means null; a length of 0 gives an empty string.
        return len < 0 ? null : new String(readN(len), DWAConnection.encoding);
    }

    /** int32 byte length, then the two's complement bytes, most significant first. */
    public BigInteger readBigInteger() throws IOException {
        // Unlike the integer readers, this is big-endian. A length of 0 makes BigInteger throw
        // NumberFormatException.
        return new BigInteger(readN(readInt()));
    }

    /** int64 milliseconds since the epoch, then int32 nanoseconds of the second. */
    public Timestamp readTimestamp() throws IOException {
        Timestamp ts = new Timestamp(readLong());
        // setNanos replaces the sub-second part of the milliseconds, so the fraction comes from
        // the nanos field alone. It must lie in 0..999999999, or IllegalArgumentException is
        // thrown.
        ts.setNanos(readInt());
        return ts;
    }

    /** Reads the presence byte in front of a value: true for NULL (0). */
    public boolean nextIsNull() throws IOException {
        return readByte() == 0;
    }

    /** int16 id, int32 payload length (-1 for a null value), payload. */
    ProtocolAttribute readAttribute() throws IOException {
        ProtocolAttribute a = new ProtocolAttribute(readShort());
        int len = readInt();
        // A null attribute keeps value null and binaryLength 0.
        if (len < 0) return a;
        byte[] b = readN(len);
        a.binaryLength = len;
        // The payload has already been consumed from the main stream, so a short payload fails in
        // p without shifting the main stream. Extra payload bytes are ignored.
        DWAInputStream p = new DWAInputStream(b);
        switch (ProtocolAttribute.kindOf(a.id)) {
            case ProtocolAttribute.STRING: a.value = new String(b, DWAConnection.encoding); break;
            case ProtocolAttribute.INT: a.value = Integer.valueOf(p.readInt()); break;
            case ProtocolAttribute.LONG: a.value = Long.valueOf(p.readLong()); break;
            case ProtocolAttribute.BOOL: a.value = Boolean.valueOf(p.readBoolean()); break;
            // BYTES, and any id without a known kind, keep the raw array.
            default: a.value = b;
        }
        return a;
    }
}
