/*
 * Immutable protobuf message holding an optional height and width, with a nested adapter that
 * sizes, encodes, decodes and redacts it and a builder through which instances are made. Decoding
 * fills a builder tag by tag and builds once the message ends, while toBuilder copies values back
 * out for edits. A null field is simply left off the wire. Bytes for unrecognised tags are kept as
 * unknown fields, so a decode followed by an encode carries them through.
 */
package com.ixtavio.mobad.model.proto;

import com.heytap.nearx.protobuff.wire.FieldEncoding;
import com.heytap.nearx.protobuff.wire.Message;
import com.heytap.nearx.protobuff.wire.ProtoAdapter;
import com.heytap.nearx.protobuff.wire.ProtoReader;
import com.heytap.nearx.protobuff.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

public final class PosSize extends Message<PosSize, PosSize.PosSizeBuilder> {
  /**
   * Single adapter instance, handed to every message through the super constructor.
   */
  public static final ProtoAdapter<PosSize> ADAPTER = new PosSizeAdapter();

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_HEIGHT = 0;

  public static final Integer DEFAULT_WIDTH = 0;

  /**
   * 高度
   */
  public final Integer height;

  /**
   * 宽度
   */
  public final Integer width;

  /**
   * A null height or width means the field is absent; unknownFields holds the raw bytes of
   * unrecognised tags, which are written again after the known fields.
   */
  public PosSize(Integer height, Integer width, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.height = height;
    this.width = width;
  }

  /**
   * Copies both fields and the unknown-field bytes into a new builder, so building it unchanged
   * gives an equal message and the original is left as it was.
   */
  public PosSizeBuilder toBuilder() {
    PosSizeBuilder builder = new PosSizeBuilder();
    builder.height = this.height;
    builder.width = this.width;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public Message.Builder<PosSize, PosSizeBuilder> newBuilder() {
    return toBuilder();
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (height != null) builder.append(", height=").append(height);
    if (width != null) builder.append(", width=").append(width);
    // Each present field adds a leading ", " that the replace swaps for the prefix: height 5 and
    // width 7 give "PosSize{height=5, width=7}", and with both null the empty builder becomes
    // "PosSize{}".
    return builder.replace(0, 2, "PosSize{").append('}').toString();
  }

  private static final class PosSizeAdapter extends ProtoAdapter<PosSize> {
    PosSizeAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, PosSize.class);
    }

    /**
     * Must match what encodeMessage writes: height 5 costs a one-byte key plus a one-byte varint,
     * so 2, and width 300 costs a key plus two varint bytes, so 3, for a total of 5 plus any
     * unknown bytes.
     */
    public int sizeOf(PosSize value) {
      return (value.height != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, value.height) : 0)
              + (value.width != null ? ProtoAdapter.INT32.encodedSizeWithTag(2, value.width) : 0)
              + value.unknownFields().size();
    }

    public PosSize decodeMessage(ProtoReader reader) throws IOException {
      PosSizeBuilder builder = new PosSizeBuilder();
      long token = reader.beginMessage();
      // nextTag returns -1 once the message bytes are used up; a repeated tag 1 or 2 overwrites
      // the earlier value.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.setHeight(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.setWidth(ProtoAdapter.INT32.decode(reader)); break;
          default: {
            // An unrecognised tag is read with its own wire encoding and stored on the builder
            // rather than rejected, so it survives re-encoding.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Closes the nested read opened by beginMessage and needs the token that call returned.
      reader.endMessage(token);
      return builder.buildPosSize();
    }

    public void encodeMessage(ProtoWriter writer, PosSize value) throws IOException {
      // Wire order is height, width, then unknown bytes, the same parts summed in sizeOf; an
      // absent field writes nothing.
      if (value.height != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.height);
      if (value.width != null) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.width);
      writer.writeBytes(value.unknownFields());
    }

    /**
     * Returns a copy with the unknown fields dropped and both known fields kept.
     */
    public PosSize redactMessage(PosSize value) {
      PosSizeBuilder builder = value.toBuilder();
      builder.clearUnknownFields();
      return builder.buildPosSize();
    }

    @Override
    public PosSize decode(ProtoReader reader) throws IOException {
      return decodeMessage(reader);
    }

    @Override
    public void encode(ProtoWriter writer, PosSize value) throws IOException {
      encodeMessage(writer, value);
    }

    @Override
    public int encodedSize(PosSize value) {
      return sizeOf(value);
    }

    @Override
    public PosSize redact(PosSize value) {
      return redactMessage(value);
    }
  }

  public static final class PosSizeBuilder extends Message.Builder<PosSize, PosSizeBuilder> {
    public Integer height;

    public Integer width;

    public PosSizeBuilder() {
    }

    /**
     * 高度
     */
    public PosSizeBuilder setHeight(Integer height) {
      this.height = height;
      return this;
    }

    /**
     * 宽度
     */
    public PosSizeBuilder setWidth(Integer width) {
      this.width = width;
      return this;
    }

    @Override
    public PosSize build() {
      return buildPosSize();
    }

    /**
     * Unset fields stay null in the built message, because the values go straight to the
     * constructor.
     */
    public PosSize buildPosSize() {
      return new PosSize(height, width, super.buildUnknownFields());
    }
  }
}
