/*
 * Encodes protocol buffer values into an okio sink. Tags pack the field number above a three-bit
 * encoding, varints go out seven bits per byte with the lowest group first and the high bit
 * marking that more bytes follow, and fixed-width values are little-endian. The static size
 * methods predict how many bytes the matching writes emit.
 */
package com.heytap.nearx.protobuff.wire;

import java.io.IOException;

import okio.BufferedSink;
import okio.ByteString;

/**
 * Writes protocol buffer data to a sink.
 */
public final class ProtoWriter {
    private final BufferedSink sink;

    public ProtoWriter(BufferedSink sink) {
        this.sink = sink;
    }

    static int tagSize(int tag) {
        return varint32Size(tag << 3);
    }

    static int varint32Size(int value) {
        // Each check tests whether only the low 7, 14, 21 or 28 bits are used; a negative value
        // keeps its sign bit set and so takes 5 bytes.
        if ((value & (0xffffffff << 7)) == 0) return 1;
        if ((value & (0xffffffff << 14)) == 0) return 2;
        if ((value & (0xffffffff << 21)) == 0) return 3;
        if ((value & (0xffffffff << 28)) == 0) return 4;
        return 5;
    }

    static int varint64Size(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            size++;
            value >>>= 7;
        }
        return size;
    }

    /**
     * Negative int32 values take ten bytes, as they are sign-extended to 64 bits.
     */
    static int int32Size(int value) {
        return value >= 0 ? varint32Size(value) : 10;
    }

    public void writeBytes(ByteString value) throws IOException {
        sink.write(value);
    }

    public void writeString(String value) throws IOException {
        sink.writeUtf8(value);
    }

    public void writeTag(int fieldNumber, FieldEncoding fieldEncoding) throws IOException {
        writeVarint32((fieldNumber << 3) | fieldEncoding.value);
    }

    void writeSignedVarint32(int value) throws IOException {
        if (value >= 0) {
            writeVarint32(value);
        } else {
            writeVarint64(value);
        }
    }

    public void writeVarint32(int value) throws IOException {
        // Example: 300 writes 0xAC (low seven bits 0x2C plus the continuation bit), then 0x02; the
        // unsigned shift lets a negative value end after five bytes.
        while ((value & ~0x7F) != 0) {
            sink.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        sink.writeByte(value);
    }

    public void writeVarint64(long value) throws IOException {
        while ((value & ~0x7FL) != 0) {
            // The cast keeps the low bits; a negative long only runs out of set bits after nine
            // shifts, so it takes ten bytes.
            sink.writeByte(((int) value & 0x7F) | 0x80);
            value >>>= 7;
        }
        sink.writeByte((int) value);
    }

    public void writeFixed32(int value) throws IOException {
        sink.writeIntLe(value);
    }

    public void writeFixed64(long value) throws IOException {
        sink.writeLongLe(value);
    }
}
