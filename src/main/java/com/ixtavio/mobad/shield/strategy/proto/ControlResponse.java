/*
 * Protobuf response message with a required result code (tag 1), an optional message text (tag 2),
 * a required 64-bit cache time (tag 3) and an optional nested BlockAdConfig (tag 4).
 * Builder.build() rejects a missing code or cache time. ProtoAdapter_ControlResponse decodes tags
 * into a Builder and delegates the nested config to BlockAdConfig.ADAPTER. Optional fields are
 * null when absent and are skipped when sizing, encoding and printing.
 */
package com.ixtavio.mobad.shield.strategy.proto;

import com.heytap.nearx.protobuff.wire.FieldEncoding;
import com.heytap.nearx.protobuff.wire.Message;
import com.heytap.nearx.protobuff.wire.ProtoAdapter;
import com.heytap.nearx.protobuff.wire.ProtoReader;
import com.heytap.nearx.protobuff.wire.ProtoWriter;
import com.heytap.nearx.protobuff.wire.WireField;
import com.heytap.nearx.protobuff.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * 屏蔽策略实体
 */
public final class ControlResponse extends Message<ControlResponse, ControlResponse.Builder> {
    public static final ProtoAdapter<ControlResponse> ADAPTER = new ProtoAdapter_ControlResponse();

    /**
     * None of these defaults is applied by the Builder. An unset code or deadLineTime makes
     * build() throw, and an unset msg stays null.
     */
    public static final Integer DEFAULT_CODE = 0;

    public static final String DEFAULT_MSG = "";

    public static final Long DEFAULT_DEADLINETIME = 0L;

    /**
     * 请求返回处理码（非HTTP STATUS）
     */
    @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#INT32", label = WireField.Label.REQUIRED, tag = 1)
    public final Integer code;

    /**
     * 描述信息
     */
    @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING", tag = 2)
    public final String msg;

    /**
     * 策略缓存时间
     */
    @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#INT64", label = WireField.Label.REQUIRED, tag = 3)
    public final Long deadLineTime;

    /**
     * Holds a nested BlockAdConfig message under this name. It is optional and encoded
     * length-delimited through that type's adapter.
     */
    @WireField(adapter = "com.ixtavio.mobad.shield.strategy.proto.BlockAdConfig#ADAPTER", tag = 4)
    public final BlockAdConfig shieldType;

    private static final long serialVersionUID = 0L;

    public ControlResponse(Integer code, String msg, Long deadLineTime, BlockAdConfig shieldType) {
        this(code, msg, deadLineTime, shieldType, ByteString.EMPTY);
    }

    public ControlResponse(Integer code, String msg, Long deadLineTime, BlockAdConfig shieldType, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.code = code;
        this.msg = msg;
        this.deadLineTime = deadLineTime;
        this.shieldType = shieldType;
    }

    /**
     * Copies every field and the unknown bytes. The BlockAdConfig reference is shared, not copied.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.code = code;
        builder.msg = msg;
        builder.deadLineTime = deadLineTime;
        builder.shieldType = shieldType;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ControlResponse)) return false;
        ControlResponse o = (ControlResponse) other;
        // code and deadLineTime are compared directly since build() requires them. msg and
        // shieldType use the null-tolerant Internal.equals.
        return unknownFields().equals(o.unknownFields())
                && code.equals(o.code)
                && Internal.equals(msg, o.msg)
                && deadLineTime.equals(o.deadLineTime)
                && Internal.equals(shieldType, o.shieldType);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + code.hashCode();
            // A null msg or shieldType contributes 0 at its step. A result of exactly 0 is
            // recomputed on each call because 0 marks the cache as empty.
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            result = result * 37 + deadLineTime.hashCode();
            result = result * 37 + (shieldType != null ? shieldType.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", code=");
        builder.append(code);
        // msg is printed only when present, while deadLineTime always is. A response with code 0
        // and time 0 and nothing else prints ControlResponse{code=0, deadLineTime=0}.
        if (msg != null) {
            builder.append(", msg=");
            builder.append(msg);
        }
        builder.append(", deadLineTime=");
        builder.append(deadLineTime);
        if (shieldType != null) {
            builder.append(", shieldType=");
            builder.append(shieldType);
        }
        return builder.replace(0, 2, "ControlResponse{").append('}').toString();
    }

    private static final class ProtoAdapter_ControlResponse extends ProtoAdapter<ControlResponse> {
        ProtoAdapter_ControlResponse() {
            super(FieldEncoding.LENGTH_DELIMITED, ControlResponse.class);
        }

        @Override
        public int encodedSize(ControlResponse value) {
            // Example: code 0 costs 2 bytes, msg "ok" costs 4 bytes (key, length, 2 data bytes),
            // deadLineTime 0 costs 2 bytes, and a null shieldType costs 0. The total must match
            // encode() exactly.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.code)
                    + (value.msg != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.msg) : 0)
                    + ProtoAdapter.INT64.encodedSizeWithTag(3, value.deadLineTime)
                    + (value.shieldType != null ? BlockAdConfig.ADAPTER.encodedSizeWithTag(4, value.shieldType) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ControlResponse value) throws IOException {
            // Tags are written in ascending order. Tag 2 and tag 4 are simply missing from the
            // output when their values are null.
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.code);
            if (value.msg != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.msg);
            }
            ProtoAdapter.INT64.encodeWithTag(writer, 3, value.deadLineTime);
            if (value.shieldType != null) {
                BlockAdConfig.ADAPTER.encodeWithTag(writer, 4, value.shieldType);
            }
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ControlResponse decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        // When a tag repeats, the Builder keeps the last value read.
                        builder.code(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 2:
                        builder.msg(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.deadLineTime(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 4:
                        builder.shieldType(BlockAdConfig.ADAPTER.decode(reader));
                        break;
                    default: {
                        // Unrecognised tags are kept as unknown fields rather than dropped, so
                        // they are written back by encode().
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // build() throws here when tag 1 or tag 3 was never read.
            return builder.build();
        }

        @Override
        public ControlResponse redact(ControlResponse value) {
            Builder builder = value.newBuilder();
            // Redacts the nested BlockAdConfig through its own adapter, then drops unknown fields.
            // code, msg and deadLineTime are kept unchanged.
            if (builder.shieldType != null) builder.shieldType = BlockAdConfig.ADAPTER.redact(builder.shieldType);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<ControlResponse, Builder> {
        public Integer code;

        public String msg;

        public Long deadLineTime;

        public BlockAdConfig shieldType;

        public Builder() {
        }

        /**
         * 请求返回处理码（非HTTPSTATUS）
         */
        public Builder code(Integer code) {
            this.code = code;
            return this;
        }

        /**
         * 描述信息
         */
        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        /**
         * 策略缓存时间
         */
        public Builder deadLineTime(Long deadLineTime) {
            this.deadLineTime = deadLineTime;
            return this;
        }

        public Builder shieldType(BlockAdConfig shieldType) {
            this.shieldType = shieldType;
            return this;
        }

        @Override
        public ControlResponse build() {
            // Only code and deadLineTime are required. The thrown error names whichever of them is
            // null.
            if (code == null
                    || deadLineTime == null) {
                throw Internal.missingRequiredFields(code, "code", deadLineTime, "deadLineTime");
            }
            return new ControlResponse(code, msg, deadLineTime, shieldType, super.buildUnknownFields());
        }
    }
}
