/*
 * Protobuf message holding two required 64-bit shield flags. Builder collects values and build()
 * rejects a missing flag. ProtoAdapter_BlockConfig converts to and from wire bytes: decode feeds
 * each tag into a Builder, and encode writes tag 1, then tag 2, then any unknown fields kept from
 * decoding. Instances are immutable; newBuilder() copies one back into a Builder for edits.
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
 * 屏蔽开关配置
 */
    public final class BlockConfig extends Message<BlockConfig, BlockConfig.Builder> {
    public static final ProtoAdapter<BlockConfig> ADAPTER = new ProtoAdapter_BlockConfig();
    /**
     * Both defaults are 0, and the second reuses the first's value. Nothing in this class applies
     * them, so an unset flag in a Builder still makes build() fail.
     */
    public static final Long DEFAULT_NEWUSERSHIELD = 0l;
    public static final Long DEFAULT_FIRSTLOGINSHIELD = DEFAULT_NEWUSERSHIELD;

    /**
     * 是否新用户卸载后屏蔽广告
     * 1屏蔽，0不屏蔽
     */
    @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#INT64", label =
            WireField.Label.REQUIRED, tag = 1)
    public final Long newUserShield;
    /**
     * 注册用户是否一个开发者一天第一次登陆时屏蔽广告
     * 1屏蔽，0不屏蔽
     */
    @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#INT64", label =
            WireField.Label.REQUIRED, tag = 2)
    public final Long firstLoginShield;

    private static final long serialVersionUID = 0L;

    public BlockConfig(Long newUserShield, Long firstLoginShield) {
        this(newUserShield, firstLoginShield, ByteString.EMPTY);
    }

    public BlockConfig(Long newUserShield, Long firstLoginShield, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.newUserShield = newUserShield;
        this.firstLoginShield = firstLoginShield;
    }

    /**
     * Copies both flags and the raw unknown-field bytes, so building the returned Builder
     * unchanged gives an equal message.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.newUserShield = newUserShield;
        builder.firstLoginShield = firstLoginShield;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof BlockConfig)) return false;
        BlockConfig o = (BlockConfig) other;
        // Unknown fields take part in equality, so the same flags with different extra wire data
        // are not equal. The flags are dereferenced directly because build() never lets them be
        // null.
        return unknownFields().equals(o.unknownFields())
                && newUserShield.equals(o.newUserShield)
                && firstLoginShield.equals(o.firstLoginShield);
    }

    @Override
    public int hashCode() {
        // The inherited cache uses 0 to mean "not computed yet", so a result that is truly 0 is
        // recomputed on every call. Example: with flags 1 and 0 and an unknown-fields hash u, the
        // result is (u * 37 + 1) * 37 + 0.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + newUserShield.hashCode();
            result = result * 37 + firstLoginShield.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", newUserShield=");
        builder.append(newUserShield);
        builder.append(", firstLoginShield=");
        builder.append(firstLoginShield);
        // Each field is appended with a leading ", ", and then the first two characters are
        // replaced by the prefix. For example, the result is BlockConfig{newUserShield=1,
        // firstLoginShield=0}.
        return builder.replace(0, 2, "BlockConfig{").append('}').toString();
    }

    private static final class ProtoAdapter_BlockConfig extends ProtoAdapter<BlockConfig> {
        ProtoAdapter_BlockConfig() {
            super(FieldEncoding.LENGTH_DELIMITED, BlockConfig.class);
        }

        @Override
        public int encodedSize(BlockConfig value) {
            // Must equal the number of bytes encode() writes, because the base adapter uses this
            // size as the length prefix when the message is nested. Example: flags 1 and 0 take 2
            // bytes each (one key byte and one varint byte), plus the unknown bytes.
            return ProtoAdapter.INT64.encodedSizeWithTag(1, value.newUserShield)
                    + ProtoAdapter.INT64.encodedSizeWithTag(2, value.firstLoginShield)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, BlockConfig value) throws IOException {
            ProtoAdapter.INT64.encodeWithTag(writer, 1, value.newUserShield);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.firstLoginShield);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public BlockConfig decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.newUserShield(ProtoAdapter.INT64.decode(reader)); break;
                    case 2: builder.firstLoginShield(ProtoAdapter.INT64.decode(reader)); break;
                    default: {
                        // Any other tag is decoded generically by its wire type and kept as an
                        // unknown field, so re-encoding does not lose it.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // build() throws here if tag 1 or tag 2 never appeared in the input.
            return builder.build();
        }

        @Override
        public BlockConfig redact(BlockConfig value) {
            Builder builder = value.newBuilder();
            // Neither flag is redacted, so redaction only drops the unknown fields.
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<BlockConfig, Builder> {
        public Long newUserShield;

        public Long firstLoginShield;

        public Builder() {
        }

        /**
         * 是否新用户卸载后屏蔽广告
         * 1屏蔽，0不屏蔽
         */
        public Builder newUserShield(Long newUserShield) {
            this.newUserShield = newUserShield;
            return this;
        }

        /**
         * 注册用户是否一个开发者一天第一次登陆时屏蔽广告
         * 1屏蔽，0不屏蔽
         */
        public Builder firstLoginShield(Long firstLoginShield) {
            this.firstLoginShield = firstLoginShield;
            return this;
        }

        @Override
        public BlockConfig build() {
            if (newUserShield == null
                    || firstLoginShield == null) {
                throw Internal.missingRequiredFields(newUserShield, "newUserShield", firstLoginShield, "firstLoginShield");
            }
            return new BlockConfig(newUserShield, firstLoginShield, super.buildUnknownFields());
        }
    }
}
