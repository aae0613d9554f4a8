/*
 * Protocol buffer message for three optional version strings: anVer, osVer and romVer. It follows
 * the same layout as the other generated messages: an immutable value, a Builder to construct or
 * copy it, and a ProtoAdapter for the wire format. Unknown tags found while decoding are stored
 * and appended again when encoding, so a decode then encode keeps them.
 */
package com.ixtavio.mobad.shield.strategy.proto;

import com.heytap.nearx.protobuff.wire.FieldEncoding;
import com.heytap.nearx.protobuff.wire.Message;
import com.heytap.nearx.protobuff.wire.ProtoAdapter;
import com.heytap.nearx.protobuff.wire.ProtoReader;
import com.heytap.nearx.protobuff.wire.ProtoWriter;
import com.heytap.nearx.protobuff.wire.WireField;

import java.io.IOException;

import okio.ByteString;

/**
 * 设备系统版本 (part of DevInfo)
 */
public final class DevOs extends Message<DevOs, DevOs.Builder> {
    /**
     * The single codec used for this type. It is passed to the superclass and is the adapter that
     * enclosing messages reference by its field name.
     */
    public static final ProtoAdapter<DevOs> ADAPTER = new ProtoAdapter_DevOs();

    private static final long serialVersionUID = 0L;

    /**
     * A null string is treated as not set and takes no bytes on the wire. Tags 1 to 3 here must
     * match those in the adapter methods below.
     */
    @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING", tag = 1)
    public final String anVer;

    @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING", tag = 2)
    public final String osVer;

    @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING", tag = 3)
    public final String romVer;

    public DevOs(String anVer, String osVer, String romVer, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.anVer = anVer;
        this.osVer = osVer;
        this.romVer = romVer;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.anVer = anVer;
        builder.osVer = osVer;
        builder.romVer = romVer;
        // Unknown fields are copied too; without this line, a message rebuilt from newBuilder
        // would lose bytes it had decoded.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (anVer != null) builder.append(", anVer=").append(anVer);
        if (osVer != null) builder.append(", osVer=").append(osVer);
        if (romVer != null) builder.append(", romVer=").append(romVer);
        // For example, only osVer "11" gives ", osVer=11", whose first two characters are replaced
        // to give "DevOs{osVer=11}". An empty builder has length 0, so nothing is replaced and the
        // output is "DevOs{}".
        return builder.replace(0, Math.min(2, builder.length()), "DevOs{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<DevOs, Builder> {
        public String anVer;
        public String osVer;
        public String romVer;

        public Builder anVer(String anVer) {
            this.anVer = anVer;
            return this;
        }

        public Builder osVer(String osVer) {
            this.osVer = osVer;
            return this;
        }

        public Builder romVer(String romVer) {
            this.romVer = romVer;
            return this;
        }

        @Override
        public DevOs build() {
            return new DevOs(anVer, osVer, romVer, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_DevOs extends ProtoAdapter<DevOs> {
        ProtoAdapter_DevOs() {
            super(FieldEncoding.LENGTH_DELIMITED, DevOs.class);
        }

        @Override
        public int encodedSize(DevOs value) {
            // The total must equal the bytes encode produces. For example, romVer "V1" costs a
            // 1-byte key, a 1-byte length and 2 bytes, so 4. Absent fields count 0, and the
            // unknown bytes are added as stored.
            return (value.anVer != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.anVer) : 0)
                    + (value.osVer != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.osVer) : 0)
                    + (value.romVer != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.romVer) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, DevOs value) throws IOException {
            // The order is tag 1, 2, 3, then the unknown bytes. Skipping nulls keeps an empty
            // message at zero bytes.
            if (value.anVer != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.anVer);
            if (value.osVer != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.osVer);
            if (value.romVer != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.romVer);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public DevOs decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage and endMessage bracket this nested message; the token ties the two
            // together. nextTag returning -1 ends the loop at the message's end.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // The builder setter is used, so a tag that repeats leaves its last value.
                    case 1: builder.anVer(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.osVer(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.romVer(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
                        // Any other tag is read with the raw adapter for its wire type and kept on
                        // the builder, so build carries it into the message.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }
    }
}
