/*
 * Encodes protocol values little-endian onto the wrapped stream. Integers go through writeLE, and
 * floats and doubles are sent as their IEEE bit patterns. Strings and big integers carry an int32
 * length prefix, timestamps are written as milliseconds then nanoseconds, and attributes as id,
 * length and payload. Each writer mirrors a reader in DWAInputStream, and the order of calls must
 * match what the server reads field for field.
 */
package com.fenrovik.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.sql.Timestamp;

/**
 * Writes the protocol's little-endian values (the counterpart of DWAInputStream). Pass-through:
 * it keeps no buffer of its own, so what is written reaches the wrapped stream at once.
 */
public class DWAOutputStream extends FilterOutputStream {

    public DWAOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * Overridden so arrays go to the wrapped stream in one call; FilterOutputStream's default
     * would write them one byte at a time.
     */
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    /**
     * Writes the least significant byte first: 0x01020304 with n=4 gives 04 03 02 01. A negative
     * short or int is sign-extended to long, but only the low n bytes are kept.
     */
    private void writeLE(long v, int n) throws IOException {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (v >> (8 * i));
        out.write(b, 0, n);
    }

    public void writeByte(byte v) throws IOException {
        // OutputStream.write(int) keeps only the low 8 bits.
        out.write(v);
    }

    public void writeBoolean(boolean v) throws IOException {
        out.write(v ? 1 : 0);
    }

    public void writeShort(short v) throws IOException {
        writeLE(v, 2);
    }

    public void writeInt(int v) throws IOException {
        writeLE(v, 4);
    }

    public void writeLong(long v) throws IOException {
        writeLE(v, 8);
    }

    public void writeFloat(float v) throws IOException {
        writeInt(Float.floatToIntBits(v));
    }

    public void writeDouble(double v) throws IOException {
        writeLong(Double.doubleToLongBits(v));
    }

    /**
     * null is sent as length -1 with no bytes. Otherwise the length counts encoded bytes, not
     * chars.
     */
    public void writeString(String s) throws IOException {
        if (s == null) {
            writeInt(-1);
            return;
        }
        byte[] b = s.getBytes(DWAConnection.encoding);
        writeInt(b.length);
        write(b, 0, b.length);
    }

    /**
     * toByteArray gives minimal big-endian two's complement, so 255 is sent as length 2 and then
     * 00 FF. The length itself stays little-endian.
     */
    public void writeBigInteger(BigInteger v) throws IOException {
        byte[] b = v.toByteArray();
        writeInt(b.length);
        write(b, 0, b.length);
    }

    /**
     * getTime already includes the whole milliseconds of the nanos, so the two fields overlap in
     * the sub-second part.
     */
    public void writeTimestamp(Timestamp ts) throws IOException {
        writeLong(ts.getTime());
        writeInt(ts.getNanos());
    }

    /**
     * The payload goes into a buffer first because its length must be written before it; Integer 5
     * becomes length 4, then 05 00 00 00. A positive binaryLength cuts a byte[] payload to that
     * many bytes. Values of any other type are sent as their toString text in the connection
     * encoding.
     */
    void writeAttribute(ProtocolAttribute a) throws IOException {
        writeShort(a.id);
        if (a.value == null) {
            writeInt(-1);
            return;
        }
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        DWAOutputStream p = new DWAOutputStream(payload);
        if (a.value instanceof byte[]) {
            byte[] b = (byte[]) a.value;
            p.write(b, 0, a.binaryLength > 0 ? Math.min(a.binaryLength, b.length) : b.length);
        } else if (a.value instanceof Integer) {
            p.writeInt(((Integer) a.value).intValue());
        } else if (a.value instanceof Long) {
            p.writeLong(((Long) a.value).longValue());
        } else if (a.value instanceof Boolean) {
            p.writeBoolean(((Boolean) a.value).booleanValue());
        } else {
            byte[] b = a.value.toString().getBytes(DWAConnection.encoding);
            p.write(b, 0, b.length);
        }
        writeInt(payload.size());
        payload.writeTo(out);
    }
}
