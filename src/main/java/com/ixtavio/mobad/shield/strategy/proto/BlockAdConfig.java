/*
 * Immutable protobuf message with six optional `BlockConfig` fields, tagged 1 to 6, one per ad
 * format named by the field. The nested `ProtoAdapter` converts it to and from the wire format,
 * and `Builder` is the mutable form that `decode`, `newBuilder` and `redact` fill before calling
 * `build`. Fields with tags outside 1 to 6 are kept as unknown fields, so decoding and then
 * re-encoding preserves them.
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

public final class BlockAdConfig extends Message<BlockAdConfig, BlockAdConfig.Builder> {
    /**
     * Shared codec for this type; it is handed to the `Message` superclass in the constructor and
     * does all encoding, decoding and redaction.
     */
    public static final ProtoAdapter<BlockAdConfig> ADAPTER = new ProtoAdapter_BlockAdConfig();
    
    private static final long serialVersionUID = 0L;
    
    /**
     * Tag numbers are the field's identity on the wire: changing one makes already encoded data
     * decode into a different field or into the unknown fields. A null value means the field is
     * absent and is not written.
     */
    @WireField(
            tag = 1,
            adapter = "com.ixtavio.mobad.shield.strategy.proto.BlockConfig#ADAPTER"
    )
    public final BlockConfig splashConfig;
    
    @WireField(
            tag = 2,
            adapter = "com.ixtavio.mobad.shield.strategy.proto.BlockConfig#ADAPTER"
    )
    public final BlockConfig nativeConfig;
    
    @WireField(
            tag = 3,
            adapter = "com.ixtavio.mobad.shield.strategy.proto.BlockConfig#ADAPTER"
    )
    public final BlockConfig interstitialConfig;
    
    @WireField(
            tag = 4,
            adapter = "com.ixtavio.mobad.shield.strategy.proto.BlockConfig#ADAPTER"
    )
    public final BlockConfig bannerConfig;
    
    @WireField(
            tag = 5,
            adapter = "com.ixtavio.mobad.shield.strategy.proto.BlockConfig#ADAPTER"
    )
    public final BlockConfig rewardVideoConfig;
    
    @WireField(
            tag = 6,
            adapter = "com.ixtavio.mobad.shield.strategy.proto.BlockConfig#ADAPTER"
    )
    public final BlockConfig gameBoxConfig;
    
    /**
     * Convenience form for building a message from code; it starts with no unknown fields.
     */
    public BlockAdConfig(BlockConfig splashConfig, BlockConfig nativeConfig, BlockConfig interstitialConfig, BlockConfig bannerConfig,
            BlockConfig rewardVideoConfig, BlockConfig gameBoxConfig) {
        this(splashConfig, nativeConfig, interstitialConfig, bannerConfig, rewardVideoConfig, gameBoxConfig, ByteString.EMPTY);
    }
    
    /**
     * `unknownFields` holds the raw bytes of fields read with tags this class does not define;
     * they are written back at the end by `encode`.
     */
    public BlockAdConfig(BlockConfig splashConfig, BlockConfig nativeConfig, BlockConfig interstitialConfig, BlockConfig bannerConfig,
            BlockConfig rewardVideoConfig, BlockConfig gameBoxConfig, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.splashConfig = splashConfig;
        this.nativeConfig = nativeConfig;
        this.interstitialConfig = interstitialConfig;
        this.bannerConfig = bannerConfig;
        this.rewardVideoConfig = rewardVideoConfig;
        this.gameBoxConfig = gameBoxConfig;
    }
    
    /**
     * Copies the field references and unknown fields, so building the returned builder unchanged
     * yields a message equal to this one.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.splashConfig = splashConfig;
        builder.nativeConfig = nativeConfig;
        builder.interstitialConfig = interstitialConfig;
        builder.bannerConfig = bannerConfig;
        builder.rewardVideoConfig = rewardVideoConfig;
        builder.gameBoxConfig = gameBoxConfig;
        builder.addUnknownFields(unknownFields());
        return builder;
    }
    
    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof BlockAdConfig))
            return false;
        BlockAdConfig o = (BlockAdConfig) other;
        // Unknown fields take part in equality, so two messages with the same six configs but
        // different extra wire data are not equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(splashConfig, o.splashConfig)
                && Internal.equals(nativeConfig, o.nativeConfig)
                && Internal.equals(interstitialConfig, o.interstitialConfig)
                && Internal.equals(bannerConfig, o.bannerConfig)
                && Internal.equals(rewardVideoConfig, o.rewardVideoConfig)
                && Internal.equals(gameBoxConfig, o.gameBoxConfig);
    }
    
    @Override
    public int hashCode() {
        // `hashCode` is the cache held by `Message`; 0 means "not yet computed". A result that
        // happens to be 0 is simply recomputed on each call. Null fields contribute 0, and each
        // step multiplies the running value by 37 before adding the next field, so field order
        // matters.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (splashConfig != null ? splashConfig.hashCode() : 0);
            result = result * 37 + (nativeConfig != null ? nativeConfig.hashCode() : 0);
            result = result * 37 + (interstitialConfig != null ? interstitialConfig.hashCode() : 0);
            result = result * 37 + (bannerConfig != null ? bannerConfig.hashCode() : 0);
            result = result * 37 + (rewardVideoConfig != null ? rewardVideoConfig.hashCode() : 0);
            result = result * 37 + (gameBoxConfig != null ? gameBoxConfig.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
    
    @Override
    public String toString() {
        // Each present field is appended with a leading ", ". The `replace(0, 2, ...)` call swaps
        // the first ", " for the class name. For example, only `bannerConfig` set gives ",
        // bannerConfig=X", which becomes "BlockAdConfig{bannerConfig=X}". With every field null,
        // the builder is empty, the end index is clamped to 0, and the result is
        // "BlockAdConfig{}".
        StringBuilder builder = new StringBuilder();
        if (splashConfig != null)
            builder.append(", splashConfig=").append(splashConfig);
        if (nativeConfig != null)
            builder.append(", nativeConfig=").append(nativeConfig);
        if (interstitialConfig != null)
            builder.append(", interstitialConfig=").append(interstitialConfig);
        if (bannerConfig != null)
            builder.append(", bannerConfig=").append(bannerConfig);
        if (rewardVideoConfig != null)
            builder.append(", rewardVideoConfig=").append(rewardVideoConfig);
        if (gameBoxConfig != null)
            builder.append(", gameBoxConfig=").append(gameBoxConfig);
        return builder.replace(0, 2, "BlockAdConfig{").append('}').toString();
    }
    
    private static final class ProtoAdapter_BlockAdConfig extends ProtoAdapter<BlockAdConfig> {
        ProtoAdapter_BlockAdConfig() {
            // `LENGTH_DELIMITED` because this message is written as a length-prefixed byte block
            // wherever it appears inside another message.
            super(FieldEncoding.LENGTH_DELIMITED, BlockAdConfig.class);
        }
        
        @Override
        public int encodedSize(BlockAdConfig value) {
            // Must equal the byte count produced by `encode`: only non-null fields are counted,
            // each with its tag, and the raw unknown-field bytes are added as they are.
            return (value.splashConfig != null ? BlockConfig.ADAPTER.encodedSizeWithTag(1, value.splashConfig) : 0)
                    + (value.nativeConfig != null ? BlockConfig.ADAPTER.encodedSizeWithTag(2, value.nativeConfig) : 0)
                    + (value.interstitialConfig != null ? BlockConfig.ADAPTER.encodedSizeWithTag(3, value.interstitialConfig) : 0)
                    + (value.bannerConfig != null ? BlockConfig.ADAPTER.encodedSizeWithTag(4, value.bannerConfig) : 0)
                    + (value.rewardVideoConfig != null ? BlockConfig.ADAPTER.encodedSizeWithTag(5, value.rewardVideoConfig) : 0)
                    + (value.gameBoxConfig != null ? BlockConfig.ADAPTER.encodedSizeWithTag(6, value.gameBoxConfig) : 0)
                    + value.unknownFields().size();
        }
        
        @Override
        public void encode(ProtoWriter writer, BlockAdConfig value) throws IOException {
            // Fields are written in tag order and null fields are skipped, matching the checks in
            // `encodedSize`.
            if (value.splashConfig != null) {
                BlockConfig.ADAPTER.encodeWithTag(writer, 1, value.splashConfig);
            }
            if (value.nativeConfig != null) {
                BlockConfig.ADAPTER.encodeWithTag(writer, 2, value.nativeConfig);
            }
            if (value.interstitialConfig != null) {
                BlockConfig.ADAPTER.encodeWithTag(writer, 3, value.interstitialConfig);
            }
            if (value.bannerConfig != null) {
                BlockConfig.ADAPTER.encodeWithTag(writer, 4, value.bannerConfig);
            }
            if (value.rewardVideoConfig != null) {
                BlockConfig.ADAPTER.encodeWithTag(writer, 5, value.rewardVideoConfig);
            }
            if (value.gameBoxConfig != null) {
                BlockConfig.ADAPTER.encodeWithTag(writer, 6, value.gameBoxConfig);
            }
            // Unknown fields go last, after all known tags.
            writer.writeBytes(value.unknownFields());
        }
        
        @Override
        public BlockAdConfig decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from `beginMessage` must be passed back to `endMessage` once the tag loop
            // ends.
            long token = reader.beginMessage();
            // `nextTag()` returns -1 at the end of this message. If a tag appears twice, the
            // builder setter replaces the earlier value with the later one.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.splashConfig(BlockConfig.ADAPTER.decode(reader)); break;
                    case 2: builder.nativeConfig(BlockConfig.ADAPTER.decode(reader)); break;
                    case 3: builder.interstitialConfig(BlockConfig.ADAPTER.decode(reader)); break;
                    case 4: builder.bannerConfig(BlockConfig.ADAPTER.decode(reader)); break;
                    case 5: builder.rewardVideoConfig(BlockConfig.ADAPTER.decode(reader)); break;
                    case 6: builder.gameBoxConfig(BlockConfig.ADAPTER.decode(reader)); break;
                    default: {
                        // An unrecognised tag is decoded with the raw adapter for its wire
                        // encoding and stored, so it survives re-encoding instead of being
                        // dropped.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }
        
        @Override
        public BlockAdConfig redact(BlockAdConfig value) {
            Builder builder = value.newBuilder();
            if (builder.splashConfig != null)
                builder.splashConfig = BlockConfig.ADAPTER.redact(builder.splashConfig);
            if (builder.nativeConfig != null)
                builder.nativeConfig = BlockConfig.ADAPTER.redact(builder.nativeConfig);
            if (builder.interstitialConfig != null)
                builder.interstitialConfig = BlockConfig.ADAPTER.redact(builder.interstitialConfig);
            if (builder.bannerConfig != null)
                builder.bannerConfig = BlockConfig.ADAPTER.redact(builder.bannerConfig);
            if (builder.rewardVideoConfig != null)
                builder.rewardVideoConfig = BlockConfig.ADAPTER.redact(builder.rewardVideoConfig);
            if (builder.gameBoxConfig != null)
                builder.gameBoxConfig = BlockConfig.ADAPTER.redact(builder.gameBoxConfig);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
    
    /**
     * Every field is optional: `build` checks none of them, so an empty builder yields a message
     * with all six configs null.
     */
    public static final class Builder extends Message.Builder<BlockAdConfig, Builder> {
        public BlockConfig splashConfig;
        
        public BlockConfig nativeConfig;
        
        public BlockConfig interstitialConfig;
        
        public BlockConfig bannerConfig;
        
        public BlockConfig rewardVideoConfig;
        
        public BlockConfig gameBoxConfig;
        
        public Builder splashConfig(BlockConfig splashConfig) {
            this.splashConfig = splashConfig;
            return this;
        }
        
        public Builder nativeConfig(BlockConfig nativeConfig) {
            this.nativeConfig = nativeConfig;
            return this;
        }
        
        public Builder interstitialConfig(BlockConfig interstitialConfig) {
            this.interstitialConfig = interstitialConfig;
            return this;
        }
        
        public Builder bannerConfig(BlockConfig bannerConfig) {
            this.bannerConfig = bannerConfig;
            return this;
        }
        
        public Builder rewardVideoConfig(BlockConfig rewardVideoConfig) {
            this.rewardVideoConfig = rewardVideoConfig;
            return this;
        }
        
        public Builder gameBoxConfig(BlockConfig gameBoxConfig) {
            this.gameBoxConfig = gameBoxConfig;
            return this;
        }
        
        @Override
        public BlockAdConfig build() {
            // `buildUnknownFields()` collects whatever was added through `addUnknownField` during
            // `decode` or `addUnknownFields` in `newBuilder`.
            return new BlockAdConfig(splashConfig, nativeConfig, interstitialConfig, bannerConfig, rewardVideoConfig, gameBoxConfig, super.buildUnknownFields());
        }
    }
}
