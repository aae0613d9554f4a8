/*
 * Immutable protobuf message holding optional SDK version data: two integer version codes, a
 * version name string and a stat SDK version number. The nested adapter maps these to tags 1 to 4
 * for sizing, encoding, decoding and redaction, and the builder is the path by which the adapter
 * and toBuilder produce messages. Decoding fills a builder tag by tag and builds at the end. Any
 * tag outside 1 to 4 is stored as unknown-field bytes, which encoding writes back after the known
 * fields.
 */
package com.ixtavio.mobad.model.proto;

import com.heytap.nearx.protobuff.wire.FieldEncoding;
import com.heytap.nearx.protobuff.wire.Message;
import com.heytap.nearx.protobuff.wire.ProtoAdapter;
import com.heytap.nearx.protobuff.wire.ProtoReader;
import com.heytap.nearx.protobuff.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

/**
 * sdk信息
 */
public final class SdkInfo extends Message<SdkInfo, SdkInfo.SdkInfoBuilder> {
  /**
   * Single adapter instance, passed to every message through the super constructor.
   */
  public static final ProtoAdapter<SdkInfo> ADAPTER = new SdkInfoAdapter();

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_VER_CODE = 0;

  public static final Integer DEFAULT_C_VER_CODE = 0;

  public static final Integer DEFAULT_STAT_SDK_VC = 0;

  /**
   * sdk包内使用的版本号
   */
  public final Integer verCode;

  /**
   * sdk包内使用的版本名
   */
  public final String verName;

  /**
   * sdk的versionCode
   */
  public final Integer cVerCode;

  /**
   * 当前使用的stat sdk版本号
   */
  public final Integer statSdkVc;

  /**
   * Any argument may be null, meaning that field is absent from the encoded form; unknownFields
   * carries the bytes of unrecognised tags.
   */
  public SdkInfo(Integer verCode, String verName, Integer cVerCode, Integer statSdkVc,
                 ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.verCode = verCode;
    this.verName = verName;
    this.cVerCode = cVerCode;
    this.statSdkVc = statSdkVc;
  }

  /**
   * Copies all four fields and the unknown-field bytes into a new builder, so building it
   * unchanged gives an equal message.
   */
  public SdkInfoBuilder toBuilder() {
    SdkInfoBuilder builder = new SdkInfoBuilder();
    builder.verCode = this.verCode;
    builder.verName = this.verName;
    builder.cVerCode = this.cVerCode;
    builder.statSdkVc = this.statSdkVc;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public Message.Builder<SdkInfo, SdkInfoBuilder> newBuilder() {
    return toBuilder();
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (verCode != null) builder.append(", verCode=").append(verCode);
    if (verName != null) builder.append(", verName=").append(verName);
    if (cVerCode != null) builder.append(", cVerCode=").append(cVerCode);
    if (statSdkVc != null) builder.append(", statSdkVc=").append(statSdkVc);
    // Each present field adds a leading ", " that the replace turns into the prefix: verCode 3 and
    // statSdkVc 7 with the rest null give "SdkInfo{verCode=3, statSdkVc=7}", and an all-null
    // message gives "SdkInfo{}".
    return builder.replace(0, 2, "SdkInfo{").append('}').toString();
  }

  private static final class SdkInfoAdapter extends ProtoAdapter<SdkInfo> {
    SdkInfoAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, SdkInfo.class);
    }

    /**
     * Must match encodeMessage byte for byte: verCode 3 costs a key byte plus a one-byte varint,
     * so 2, and verName "abc" costs a key byte, a length byte and three UTF-8 bytes, so 5, for a
     * total of 7 plus any unknown bytes.
     */
    public int sizeOf(SdkInfo value) {
      return (value.verCode != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, value.verCode) : 0)
              + (value.verName != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.verName) : 0)
              + (value.cVerCode != null ? ProtoAdapter.INT32.encodedSizeWithTag(3, value.cVerCode) : 0)
              + (value.statSdkVc != null ? ProtoAdapter.INT32.encodedSizeWithTag(4, value.statSdkVc) : 0)
              + value.unknownFields().size();
    }

    public SdkInfo decodeMessage(ProtoReader reader) throws IOException {
      SdkInfoBuilder builder = new SdkInfoBuilder();
      long token = reader.beginMessage();
      // Loops until nextTag returns -1 at the end of the message; a repeated known tag overwrites
      // the earlier value instead of failing.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.setVerCode(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.setVerName(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.setCVerCode(ProtoAdapter.INT32.decode(reader)); break;
          case 4: builder.setStatSdkVc(ProtoAdapter.INT32.decode(reader)); break;
          default: {
            // Other tags are read with their own wire encoding and kept on the builder, so they
            // are written back when this message is encoded again.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Ends the nested read and needs the token returned by beginMessage.
      reader.endMessage(token);
      return builder.buildSdkInfo();
    }

    public void encodeMessage(ProtoWriter writer, SdkInfo value) throws IOException {
      // Fields go out in tag order 1 to 4 and then the unknown bytes, the same parts summed in
      // sizeOf; null fields are skipped.
      if (value.verCode != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.verCode);
      if (value.verName != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.verName);
      if (value.cVerCode != null) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.cVerCode);
      if (value.statSdkVc != null) ProtoAdapter.INT32.encodeWithTag(writer, 4, value.statSdkVc);
      writer.writeBytes(value.unknownFields());
    }

    /**
     * Keeps all four known fields and drops only the unknown-field bytes.
     */
    public SdkInfo redactMessage(SdkInfo value) {
      SdkInfoBuilder builder = value.toBuilder();
      builder.clearUnknownFields();
      return builder.buildSdkInfo();
    }

    /**
     * These overrides only forward to the message-specific methods above.
     */
    @Override
    public SdkInfo decode(ProtoReader reader) throws IOException {
      return decodeMessage(reader);
    }

    @Override
    public void encode(ProtoWriter writer, SdkInfo value) throws IOException {
      encodeMessage(writer, value);
    }

    @Override
    public int encodedSize(SdkInfo value) {
      return sizeOf(value);
    }

    @Override
    public SdkInfo redact(SdkInfo value) {
      return redactMessage(value);
    }
  }

  /**
   * Mutable holder with public fields; the setters return this for chaining and do no checks, so
   * passing null clears a field.
   */
  public static final class SdkInfoBuilder extends Message.Builder<SdkInfo, SdkInfoBuilder> {
    public Integer verCode;

    public String verName;

    public Integer cVerCode;

    public Integer statSdkVc;

    public SdkInfoBuilder() {
    }

    /**
     * sdk包内使用的版本号
     */
    public SdkInfoBuilder setVerCode(Integer verCode) {
      this.verCode = verCode;
      return this;
    }

    /**
     * sdk包内使用的版本名
     */
    public SdkInfoBuilder setVerName(String verName) {
      this.verName = verName;
      return this;
    }

    /**
     * sdk的versionCode
     */
    public SdkInfoBuilder setCVerCode(Integer cVerCode) {
      this.cVerCode = cVerCode;
      return this;
    }

    /**
     * 当前使用的stat sdk版本号
     */
    public SdkInfoBuilder setStatSdkVc(Integer statSdkVc) {
      this.statSdkVc = statSdkVc;
      return this;
    }

    @Override
    public SdkInfo build() {
      return buildSdkInfo();
    }

    /**
     * Fields still unset stay null in the result, since they pass straight to the constructor.
     */
    public SdkInfo buildSdkInfo() {
      return new SdkInfo(verCode, verName, cVerCode, statSdkVc,
              super.buildUnknownFields());
    }
  }
}
