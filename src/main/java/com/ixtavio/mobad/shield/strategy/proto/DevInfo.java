/*
 * A protocol buffer message carrying two nested messages (DevId and DevOs) and the brand and model
 * strings. It has three parts: an immutable value class, a mutable Builder, and a ProtoAdapter
 * that reads and writes the wire format. A value is made either by Builder.build or by
 * ADAPTER.decode. newBuilder copies every field, unknown fields included, back into a Builder, so
 * an edited copy can be built. Tags the adapter does not know are kept as raw bytes when decoding
 * and written again after the known fields when encoding, so they survive a round trip.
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
 * 设备信息, sent with the shield strategy request
 */
public final class DevInfo extends Message<DevInfo, DevInfo.Builder> {
    /**
     * The only codec instance. The constructor hands it to the Message superclass, and every
     * DevInfo is encoded, sized and decoded through it.
     */
    public static final ProtoAdapter<DevInfo> ADAPTER = new ProtoAdapter_DevInfo();

    private static final long serialVersionUID = 0L;

    /**
     * Each field may be null, meaning absent. The tag numbers in these annotations must match the
     * ones used in encodedSize, encode and decode below, or values would be read back into the
     * wrong field.
     */
    @WireField(adapter = "com.ixtavio.mobad.shield.strategy.proto.DevId#ADAPTER", tag = 1)
    public final DevId devId;

    @WireField(adapter = "com.ixtavio.mobad.shield.strategy.proto.DevOs#ADAPTER", tag = 2)
    public final DevOs devOs;

    @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING", tag = 3)
    public final String brand;

    @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING", tag = 4)
    public final String model;

    public DevInfo(DevId devId, DevOs devOs, String brand, String model, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.devId = devId;
        this.devOs = devOs;
        this.brand = brand;
        this.model = model;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.devId = devId;
        builder.devOs = devOs;
        builder.brand = brand;
        builder.model = model;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (devId != null) builder.append(", devId=").append(devId);
        if (devOs != null) builder.append(", devOs=").append(devOs);
        if (brand != null) builder.append(", brand=").append(brand);
        if (model != null) builder.append(", model=").append(model);
        // Each present field adds a leading ", ", and the first two characters are then swapped
        // for the prefix. With brand "b" and model "m", the text ", brand=b, model=m" becomes
        // "DevInfo{brand=b, model=m}". With no fields, Math.min gives 0, so the prefix is only
        // inserted and the result is "DevInfo{}".
        return builder.replace(0, Math.min(2, builder.length()), "DevInfo{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<DevInfo, Builder> {
        public DevId devId;
        public DevOs devOs;
        public String brand;
        public String model;

        public Builder devId(DevId devId) {
            this.devId = devId;
            return this;
        }

        public Builder devOs(DevOs devOs) {
            this.devOs = devOs;
            return this;
        }

        public Builder brand(String brand) {
            this.brand = brand;
            return this;
        }

        public Builder model(String model) {
            this.model = model;
            return this;
        }

        @Override
        public DevInfo build() {
            return new DevInfo(devId, devOs, brand, model, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_DevInfo extends ProtoAdapter<DevInfo> {
        ProtoAdapter_DevInfo() {
            super(FieldEncoding.LENGTH_DELIMITED, DevInfo.class);
        }

        @Override
        public int encodedSize(DevInfo value) {
            // This must count exactly what encode writes. For a string the size is key byte +
            // length byte + UTF-8 bytes, so brand "abc" takes 1 + 1 + 3 = 5 bytes. A null field
            // adds 0.
            return (value.devId != null ? DevId.ADAPTER.encodedSizeWithTag(1, value.devId) : 0)
                    + (value.devOs != null ? DevOs.ADAPTER.encodedSizeWithTag(2, value.devOs) : 0)
                    + (value.brand != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.brand) : 0)
                    + (value.model != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.model) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, DevInfo value) throws IOException {
            // Only non-null fields are written, in tag order. The unknown bytes go last, matching
            // the sum in encodedSize.
            if (value.devId != null) DevId.ADAPTER.encodeWithTag(writer, 1, value.devId);
            if (value.devOs != null) DevOs.ADAPTER.encodeWithTag(writer, 2, value.devOs);
            if (value.brand != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.brand);
            if (value.model != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.model);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public DevInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must be passed to endMessage to close this
            // length-delimited scope. nextTag returns -1 once the message's bytes are used up.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // If a tag appears twice, the later value overwrites the earlier one in the
                    // builder, so the last occurrence wins.
                    case 1: builder.devId(DevId.ADAPTER.decode(reader)); break;
                    case 2: builder.devOs(DevOs.ADAPTER.decode(reader)); break;
                    case 3: builder.brand(ProtoAdapter.STRING.decode(reader)); break;
                    case 4: builder.model(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
                        // An unknown tag is read with the raw adapter for its wire encoding and
                        // stored on the builder, so build attaches it to the new message.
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
