/*
 * Base of the codecs that turn one Java type into protocol buffer bytes and back. A subclass
 * supplies encodedSize, encode and decode for the bare value. The tagged methods add the field key
 * from the adapter's FieldEncoding and, for LENGTH_DELIMITED, a varint length, so that computed
 * sizes match the bytes written. The byte-array and stream entry points wrap their input in an
 * okio source and a ProtoReader. Repeated and map fields are adapters layered on top that work
 * only with a tag, and the constants at the end cover the scalar types.
 */
package com.heytap.nearx.protobuff.wire;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

/**
 * Encodes and decodes values of one type, with or without a field tag in front.
 */
public abstract class ProtoAdapter<E> {
    private final FieldEncoding fieldEncoding;
    final Class<?> javaType;
    /**
     * Cache for the adapter built on the first asRepeated call.
     */
    private ProtoAdapter<List<E>> repeatedAdapter;

    public ProtoAdapter(FieldEncoding fieldEncoding, Class<?> javaType) {
        this.fieldEncoding = fieldEncoding;
        this.javaType = javaType;
    }

    /**
     * The size of the value without tag or length prefix.
     */
    public abstract int encodedSize(E value);

    /**
     * The size of the field with its tag (and length prefix); 0 for null.
     */
    public int encodedSizeWithTag(int tag, E value) {
        if (value == null) {
            return 0;
        }
        int size = encodedSize(value);
        // Example: a 2-byte string in field 1 takes 2 value bytes, 1 length byte and 1 key byte, 4
        // in all.
        if (fieldEncoding == FieldEncoding.LENGTH_DELIMITED) {
            size += ProtoWriter.varint32Size(size);
        }
        return size + ProtoWriter.tagSize(tag);
    }

    public abstract void encode(ProtoWriter writer, E value) throws IOException;

    /**
     * Writes the field with its tag (and length prefix); nothing for null.
     */
    public void encodeWithTag(ProtoWriter writer, int tag, E value) throws IOException {
        if (value == null) {
            return;
        }
        // The key comes first, then the length prefix, so a reader knows where the value ends,
        // then the bare value; encodedSize runs a second time here to produce that length.
        writer.writeTag(tag, fieldEncoding);
        if (fieldEncoding == FieldEncoding.LENGTH_DELIMITED) {
            writer.writeVarint32(encodedSize(value));
        }
        encode(writer, value);
    }

    public final byte[] encode(E value) {
        Buffer buffer = new Buffer();
        try {
            // Writes the bare value only, with no key and no length prefix.
            encode(new ProtoWriter(buffer), value);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return buffer.readByteArray();
    }

    public abstract E decode(ProtoReader reader) throws IOException;

    public final E decode(byte[] bytes) throws IOException {
        // The array is copied into an okio Buffer and then read along the same path as a stream.
        return decode(new Buffer().write(bytes));
    }

    public final E decode(InputStream stream) throws IOException {
        // The stream is wrapped for reading but never closed here.
        return decode(Okio.buffer(Okio.source(stream)));
    }

    private E decode(BufferedSource source) throws IOException {
        return decode(new ProtoReader(source));
    }

    /**
     * A copy of the message without its redacted fields and unknown fields; only message
     * adapters do this.
     */
    public E redact(E value) {
        // Scalar adapters keep this default, so calling redact on them throws.
        throw new UnsupportedOperationException();
    }

    /**
     * The adapter of a repeated field: each element is written as a field of its own.
     */
    public final ProtoAdapter<List<E>> asRepeated() {
        ProtoAdapter<List<E>> adapter = repeatedAdapter;
        if (adapter == null) {
            final ProtoAdapter<E> element = this;
            // The element's encoding is reused, so each element's key carries the element's own
            // wire type.
            adapter = new ProtoAdapter<List<E>>(fieldEncoding, List.class) {
                @Override
                public int encodedSize(List<E> value) {
                    // A repeated field has no single bare size, because each element carries its
                    // own key.
                    throw new UnsupportedOperationException("Repeated values can only be sized with a tag.");
                }

                @Override
                public int encodedSizeWithTag(int tag, List<E> value) {
                    int size = 0;
                    // A null list counts as empty, and null elements add 0 because the element
                    // adapter sizes null as 0. Example: INT32 values 1 and 2 in field 3 give
                    // (1+1)+(1+1) = 4.
                    for (int i = 0; value != null && i < value.size(); i++) {
                        size += element.encodedSizeWithTag(tag, value.get(i));
                    }
                    return size;
                }

                @Override
                public void encode(ProtoWriter writer, List<E> value) {
                    throw new UnsupportedOperationException("Repeated values can only be encoded with a tag.");
                }

                @Override
                public void encodeWithTag(ProtoWriter writer, int tag, List<E> value) throws IOException {
                    // Each element is written as a separate keyed field; nothing is packed.
                    for (int i = 0; value != null && i < value.size(); i++) {
                        element.encodeWithTag(writer, tag, value.get(i));
                    }
                }

                @Override
                public List<E> decode(ProtoReader reader) throws IOException {
                    // Each occurrence of the field holds one element, so this returns a
                    // one-element list; joining the occurrences into one list is left to the
                    // caller.
                    return Collections.singletonList(element.decode(reader));
                }
            };
            repeatedAdapter = adapter;
        }
        return adapter;
    }

    /**
     * The adapter of a map field: each entry is written as a field of its own, a message with
     * the key as field 1 and the value as field 2. decode gives the one entry just read.
     */
    public static <K, V> ProtoAdapter<Map<K, V>> newMapAdapter(final ProtoAdapter<K> keyAdapter,
                                                             final ProtoAdapter<V> valueAdapter) {
        // The adapter's own encoding is LENGTH_DELIMITED because each entry travels as an embedded
        // message.
        return new ProtoAdapter<Map<K, V>>(FieldEncoding.LENGTH_DELIMITED, Map.class) {
            @Override
            public int encodedSize(Map<K, V> value) {
                throw new UnsupportedOperationException("Maps can only be sized with a tag.");
            }

            @Override
            public int encodedSizeWithTag(int tag, Map<K, V> value) {
                int size = 0;
                // A null map sizes as 0. Example: with tag 4, the entry "a" to INT32 5 has
                // entrySize (1+1+1)+(1+1) = 5, so it adds 1 key byte, 1 length byte and 5, giving
                // 7.
                for (Map.Entry<K, V> entry : value == null ? Collections.<K, V>emptyMap().entrySet() : value.entrySet()) {
                    int entrySize = entrySize(entry);
                    size += ProtoWriter.tagSize(tag) + ProtoWriter.varint32Size(entrySize) + entrySize;
                }
                return size;
            }

            @Override
            public void encode(ProtoWriter writer, Map<K, V> value) {
                throw new UnsupportedOperationException("Maps can only be encoded with a tag.");
            }

            @Override
            public void encodeWithTag(ProtoWriter writer, int tag, Map<K, V> value) throws IOException {
                if (value == null) {
                    return;
                }
                for (Map.Entry<K, V> entry : value.entrySet()) {
                    // The entry header is written here because the entry message has no Java type
                    // of its own; its length must equal the two tagged fields that follow.
                    writer.writeTag(tag, FieldEncoding.LENGTH_DELIMITED);
                    writer.writeVarint32(entrySize(entry));
                    // A null key or value writes nothing, since encodeWithTag skips null.
                    keyAdapter.encodeWithTag(writer, 1, entry.getKey());
                    valueAdapter.encodeWithTag(writer, 2, entry.getValue());
                }
            }

            @Override
            public Map<K, V> decode(ProtoReader reader) throws IOException {
                K key = null;
                V value = null;
                // beginMessage and endMessage bound reading to this entry, so nextTag gives -1 at
                // the entry's end; any field other than 1 or 2 is skipped.
                long token = reader.beginMessage();
                for (int tag; (tag = reader.nextTag()) != -1; ) {
                    if (tag == 1) {
                        key = keyAdapter.decode(reader);
                    } else if (tag == 2) {
                        value = valueAdapter.decode(reader);
                    } else {
                        reader.skipField(tag);
                    }
                }
                reader.endMessage(token);
                // Both fields must have appeared on the wire; an entry missing either one throws.
                if (key == null || value == null) {
                    throw new IllegalStateException("Map entry with null key or value");
                }
                // One entry is read per occurrence of the field; merging the entries into one map
                // is left to the caller.
                return Collections.singletonMap(key, value);
            }

            // Size of the entry's body only: the key as field 1 plus the value as field 2, without
            // the outer key and length.
            private int entrySize(Map.Entry<K, V> entry) {
                return keyAdapter.encodedSizeWithTag(1, entry.getKey())
                        + valueAdapter.encodedSizeWithTag(2, entry.getValue());
            }
        };
    }

    public static final ProtoAdapter<Boolean> BOOL = new ProtoAdapter<Boolean>(FieldEncoding.VARINT, Boolean.class) {
        @Override
        public int encodedSize(Boolean value) {
            // A bool is one varint byte, 0 or 1.
            return 1;
        }

        @Override
        public void encode(ProtoWriter writer, Boolean value) throws IOException {
            writer.writeVarint32(value ? 1 : 0);
        }

        @Override
        public Boolean decode(ProtoReader reader) throws IOException {
            int value = reader.readVarint32();
            if (value == 0) return Boolean.FALSE;
            if (value == 1) return Boolean.TRUE;
            // Any other varint value, such as 2, is rejected.
            throw new IOException(String.format("Invalid boolean value 0x%02x", value));
        }
    };

    public static final ProtoAdapter<Integer> INT32 = new ProtoAdapter<Integer>(FieldEncoding.VARINT, Integer.class) {
        @Override
        public int encodedSize(Integer value) {
            return ProtoWriter.int32Size(value);
        }

        @Override
        public void encode(ProtoWriter writer, Integer value) throws IOException {
            writer.writeSignedVarint32(value);
        }

        @Override
        public Integer decode(ProtoReader reader) throws IOException {
            // A negative int32 arrives as a sign-extended varint; readVarint32Raw keeps the low 32
            // bits and consumes the extra bytes.
            return reader.readVarint32();
        }
    };

    public static final ProtoAdapter<Long> INT64 = new ProtoAdapter<Long>(FieldEncoding.VARINT, Long.class) {
        @Override
        public int encodedSize(Long value) {
            // A negative long is sized and written with the longest varint form.
            return ProtoWriter.varint64Size(value);
        }

        @Override
        public void encode(ProtoWriter writer, Long value) throws IOException {
            writer.writeVarint64(value);
        }

        @Override
        public Long decode(ProtoReader reader) throws IOException {
            return reader.readVarint64();
        }
    };

    /**
     * Unsigned 64-bit values, held in a signed long.
     */
    public static final ProtoAdapter<Long> UINT64 = new ProtoAdapter<Long>(FieldEncoding.VARINT, Long.class) {
        @Override
        public int encodedSize(Long value) {
            // Its code is identical to INT64; the difference lies only in how a caller interprets
            // the long.
            return ProtoWriter.varint64Size(value);
        }

        @Override
        public void encode(ProtoWriter writer, Long value) throws IOException {
            writer.writeVarint64(value);
        }

        @Override
        public Long decode(ProtoReader reader) throws IOException {
            return reader.readVarint64();
        }
    };

    public static final ProtoAdapter<Integer> FIXED32 = new ProtoAdapter<Integer>(FieldEncoding.FIXED32, Integer.class) {
        @Override
        public int encodedSize(Integer value) {
            // Always 4 bytes, written and read little-endian.
            return 4;
        }

        @Override
        public void encode(ProtoWriter writer, Integer value) throws IOException {
            writer.writeFixed32(value);
        }

        @Override
        public Integer decode(ProtoReader reader) throws IOException {
            return reader.readFixed32();
        }
    };

    public static final ProtoAdapter<Long> FIXED64 = new ProtoAdapter<Long>(FieldEncoding.FIXED64, Long.class) {
        @Override
        public int encodedSize(Long value) {
            // Always 8 bytes, little-endian.
            return 8;
        }

        @Override
        public void encode(ProtoWriter writer, Long value) throws IOException {
            writer.writeFixed64(value);
        }

        @Override
        public Long decode(ProtoReader reader) throws IOException {
            return reader.readFixed64();
        }
    };

    public static final ProtoAdapter<String> STRING = new ProtoAdapter<String>(FieldEncoding.LENGTH_DELIMITED, String.class) {
        @Override
        public int encodedSize(String value) {
            // Counts UTF-8 bytes, not chars: "é" is one char but 2 bytes. The long result is
            // narrowed to int.
            return (int) okio.Utf8.size(value);
        }

        @Override
        public void encode(ProtoWriter writer, String value) throws IOException {
            writer.writeString(value);
        }

        @Override
        public String decode(ProtoReader reader) throws IOException {
            return reader.readString();
        }
    };

    public static final ProtoAdapter<ByteString> BYTES = new ProtoAdapter<ByteString>(FieldEncoding.LENGTH_DELIMITED, ByteString.class) {
        @Override
        public int encodedSize(ByteString value) {
            // A byte string's size is its encoded length as it stands.
            return value.size();
        }

        @Override
        public void encode(ProtoWriter writer, ByteString value) throws IOException {
            writer.writeBytes(value);
        }

        @Override
        public ByteString decode(ProtoReader reader) throws IOException {
            return reader.readBytes();
        }
    };
}
