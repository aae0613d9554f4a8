/*
 * Protobuf message with six optional string device identifiers on tags 1 to 6, plus any unknown
 * fields. Builder gathers values, and build() makes the immutable message. ProtoAdapter_DevId
 * sizes, encodes and decodes it. It writes only non-null fields in tag order, then the unknown
 * bytes. Decoding sets fields by tag and keeps any other tag as unknown, so fields from a newer
 * schema survive a round trip.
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
 * 设备标识 (part of DevInfo)
 */
public final class DevId extends Message<DevId, DevId.Builder> {
    /**
     * Created once and passed to every DevId through the super constructor.
     */
    public static final ProtoAdapter<DevId> ADAPTER = new ProtoAdapter_DevId();

    private static final long serialVersionUID = 0L;

    /**
     * Each tag here must match the one used in encodedSize, encode and the decode switch.
     */
    @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING", tag = 1)
    public final String anId;

    @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING", tag = 2)
    public final String imei;

    @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING", tag = 3)
    public final String mac;

    @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING", tag = 4)
    public final String ouId;

    @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING", tag = 5)
    public final String duId;

    @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING", tag = 6)
    public final String guId;

    /**
     * Fields are stored as given. Null means the field is absent and is not written.
     */
    public DevId(String anId, String imei, String mac, String ouId, String duId, String guId, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.anId = anId;
        this.imei = imei;
        this.mac = mac;
        this.ouId = ouId;
        this.duId = duId;
        this.guId = guId;
    }

    @Override
    public Builder newBuilder() {
        // Copies all six fields and the unknown bytes, so build() reproduces an equal message.
        Builder builder = new Builder();
        builder.anId = anId;
        builder.imei = imei;
        builder.mac = mac;
        builder.ouId = ouId;
        builder.duId = duId;
        builder.guId = guId;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Only non-null fields appear, and each is prefixed with ", ".
        if (anId != null) builder.append(", anId=").append(anId);
        if (imei != null) builder.append(", imei=").append(imei);
        if (mac != null) builder.append(", mac=").append(mac);
        if (ouId != null) builder.append(", ouId=").append(ouId);
        if (duId != null) builder.append(", duId=").append(duId);
        if (guId != null) builder.append(", guId=").append(guId);
        // Replaces the leading ", " with "DevId{". With only mac "x" set, ", mac=x" becomes
        // "DevId{mac=x}". With nothing set, min gives 0, so the result is "DevId{}".
        return builder.replace(0, Math.min(2, builder.length()), "DevId{").append('}').toString();
    }

    /**
     * Public fields and chaining setters. A setter given null clears its field.
     */
    public static final class Builder extends Message.Builder<DevId, Builder> {
        public String anId;
        public String imei;
        public String mac;
        public String ouId;
        public String duId;
        public String guId;

        public Builder anId(String anId) {
            this.anId = anId;
            return this;
        }

        public Builder imei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder mac(String mac) {
            this.mac = mac;
            return this;
        }

        public Builder ouId(String ouId) {
            this.ouId = ouId;
            return this;
        }

        public Builder duId(String duId) {
            this.duId = duId;
            return this;
        }

        public Builder guId(String guId) {
            this.guId = guId;
            return this;
        }

        @Override
        public DevId build() {
            // Adds the unknown fields gathered by addUnknownField during decode.
            return new DevId(anId, imei, mac, ouId, duId, guId, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_DevId extends ProtoAdapter<DevId> {
        ProtoAdapter_DevId() {
            // Length-delimited because DevId is written as an embedded message.
            super(FieldEncoding.LENGTH_DELIMITED, DevId.class);
        }

        @Override
        public int encodedSize(DevId value) {
            // Sums the tag, length and bytes of each non-null field, plus the unknown bytes. This
            // total must agree with what encode writes.
            return (value.anId != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.anId) : 0)
                    + (value.imei != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.imei) : 0)
                    + (value.mac != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.mac) : 0)
                    + (value.ouId != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.ouId) : 0)
                    + (value.duId != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.duId) : 0)
                    + (value.guId != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.guId) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, DevId value) throws IOException {
            // Null fields are skipped. An empty string is still written, with its tag.
            if (value.anId != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.anId);
            if (value.imei != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.imei);
            if (value.mac != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.mac);
            if (value.ouId != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.ouId);
            if (value.duId != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.duId);
            if (value.guId != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.guId);
            // Unknown fields go last, after the known tags.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public DevId decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // A tag that appears twice is set twice, so the last value wins.
                    case 1: builder.anId(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.imei(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.mac(ProtoAdapter.STRING.decode(reader)); break;
                    case 4: builder.ouId(ProtoAdapter.STRING.decode(reader)); break;
                    case 5: builder.duId(ProtoAdapter.STRING.decode(reader)); break;
                    case 6: builder.guId(ProtoAdapter.STRING.decode(reader)); break;
                    // Unknown tags are read by their wire type and kept so encode can write them
                    // back.
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // Closes the scope from beginMessage before the builder is turned into a message.
            reader.endMessage(token);
            return builder.build();
        }
    }
}
