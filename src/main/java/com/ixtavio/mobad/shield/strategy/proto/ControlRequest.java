/*
 * Protobuf request message with three required fields (tags 1 to 3) and three optional ones: a
 * nested DevInfo and two booleans. An optional field that is absent stays null. Size, encode,
 * equals, hashCode and toString all skip or null-check the optional fields. They treat the
 * required fields as non-null because Builder.build() enforces that. ProtoAdapter_ControlRequest
 * decodes tags into a Builder and hands the nested DevInfo to DevInfo.ADAPTER for sizing,
 * encoding, decoding and redaction.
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
 * 屏蔽策略相关
 * 屏蔽策略请求实体
 */
public final class ControlRequest extends Message<ControlRequest, ControlRequest.Builder> {
    public static final ProtoAdapter<ControlRequest> ADAPTER = new ProtoAdapter_ControlRequest();
    public static final String DEFAULT_APPID = "";
    public static final String DEFAULT_PACKAGENAME = "";
    public static final Integer DEFAULT_SDKVERCODE = 0;
    /**
     * DEFAULT_APPOUIDSTATUS reuses this true value. Nothing in this class substitutes either
     * default, so a null flag means the field was absent, not true, and it is left off the wire.
     */
    public static final Boolean DEFAULT_OUIDOPENSTATUS = true;
    public static final Boolean DEFAULT_APPOUIDSTATUS = DEFAULT_OUIDOPENSTATUS;
    /**
     * 开发者在开放平台注册的AppId
     */
    @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING", label =
            WireField.Label.REQUIRED, tag = 1)
    public final String appId;
    /**
     * SDK客户端所在的包名
     */
    @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING", label =
            WireField.Label.REQUIRED, tag = 2)
    public final String packageName;
    /**
     * SDK的版本号
     */
    @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#INT32", label =
            WireField.Label.REQUIRED, tag = 3)
    public final Integer sdkVerCode;

    /**
     * Optional nested message at tag 4. It is written as a length-delimited field through
     * DevInfo's own adapter.
     */
    @WireField(adapter = "com.ixtavio.mobad.shield.strategy.proto.DevInfo#ADAPTER", tag = 4)
    public final DevInfo devInfo;
    /**
     * 当前App的ouid开启状态
     * ouid开启状态 true为开启，false为关闭
     * 非必传字段
     */
    @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#BOOL", tag = 5)
    public final Boolean ouIdOpenStatus;
    /**
     * 该App的ouid状态
     * 非必传字段
     */
    @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#BOOL", tag = 6)
    public final Boolean appOuidStatus;
    private static final long serialVersionUID = 0L;

    public ControlRequest(String appId, String packageName, Integer sdkVerCode, DevInfo devInfo, Boolean ouIdOpenStatus, Boolean appOuidStatus) {
        // Starts with no unknown fields. Unlike build(), this constructor does not check the
        // required fields for null.
        this(appId, packageName, sdkVerCode, devInfo, ouIdOpenStatus, appOuidStatus, ByteString.EMPTY);
    }

    public ControlRequest(String appId, String packageName, Integer sdkVerCode, DevInfo devInfo, Boolean ouIdOpenStatus, Boolean appOuidStatus, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.appId = appId;
        this.packageName = packageName;
        this.sdkVerCode = sdkVerCode;
        this.devInfo = devInfo;
        this.ouIdOpenStatus = ouIdOpenStatus;
        this.appOuidStatus = appOuidStatus;
    }

    /**
     * Copies every field and the unknown bytes. The DevInfo reference is shared with the Builder,
     * not copied.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.appId = appId;
        builder.packageName = packageName;
        builder.sdkVerCode = sdkVerCode;
        builder.devInfo = devInfo;
        builder.ouIdOpenStatus = ouIdOpenStatus;
        builder.appOuidStatus = appOuidStatus;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ControlRequest)) return false;
        ControlRequest o = (ControlRequest) other;
        // Required fields use plain equals because build() guarantees they are set. The optional
        // fields go through Internal.equals so that two absent (null) values compare equal.
        return unknownFields().equals(o.unknownFields())
                && appId.equals(o.appId)
                && packageName.equals(o.packageName)
                && sdkVerCode.equals(o.sdkVerCode)
                && Internal.equals(devInfo, o.devInfo)
                && Internal.equals(ouIdOpenStatus, o.ouIdOpenStatus)
                && Internal.equals(appOuidStatus, o.appOuidStatus);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + appId.hashCode();
            result = result * 37 + packageName.hashCode();
            result = result * 37 + sdkVerCode.hashCode();
            // An absent optional field adds 0. Example: with devInfo null, ouIdOpenStatus true
            // (Boolean hash 1231) and appOuidStatus null, the last three steps are r * 37 + 0,
            // then * 37 + 1231, then * 37 + 0. As with the other messages, a final value of 0 is
            // never cached.
            result = result * 37 + (devInfo != null ? devInfo.hashCode() : 0);
            result = result * 37 + (ouIdOpenStatus != null ? ouIdOpenStatus.hashCode() : 0);
            result = result * 37 + (appOuidStatus != null ? appOuidStatus.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", appId=");
        builder.append(appId);
        builder.append(", packageName=");
        builder.append(packageName);
        builder.append(", sdkVerCode=");
        builder.append(sdkVerCode);
        // Absent optional fields are omitted entirely. An object with only the required fields
        // prints as ControlRequest{appId=a, packageName=p, sdkVerCode=1}.
        if (devInfo != null) {
            builder.append(", devInfo=");
            builder.append(devInfo);
        }
        if (ouIdOpenStatus != null) {
            builder.append(", ouIdOpenStatus=");
            builder.append(ouIdOpenStatus);
        }
        if (appOuidStatus != null) {
            builder.append(", appOuidStatus=");
            builder.append(appOuidStatus);
        }
        return builder.replace(0, 2, "ControlRequest{").append('}').toString();
    }

    private static final class ProtoAdapter_ControlRequest extends ProtoAdapter<ControlRequest> {
        ProtoAdapter_ControlRequest() {
            super(FieldEncoding.LENGTH_DELIMITED, ControlRequest.class);
        }

        @Override
        public int encodedSize(ControlRequest value) {
            // Must match what encode() writes field for field. Example: appId "abc" costs 5 bytes
            // (key byte, length byte, 3 data bytes), ouIdOpenStatus true costs 2 bytes, and a null
            // optional costs 0.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.appId)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.packageName)
                    + ProtoAdapter.INT32.encodedSizeWithTag(3, value.sdkVerCode)
                    + (value.devInfo != null ? DevInfo.ADAPTER.encodedSizeWithTag(4, value.devInfo) : 0)
                    + (value.ouIdOpenStatus != null ? ProtoAdapter.BOOL.encodedSizeWithTag(5, value.ouIdOpenStatus) : 0)
                    + (value.appOuidStatus != null ? ProtoAdapter.BOOL.encodedSizeWithTag(6, value.appOuidStatus) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ControlRequest value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.appId);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.packageName);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.sdkVerCode);
            // Fields are written in tag order, and null optional fields are skipped. Decoding the
            // result therefore leaves them null rather than filled with a default.
            if (value.devInfo != null) {
                DevInfo.ADAPTER.encodeWithTag(writer, 4, value.devInfo);
            }
            if (value.ouIdOpenStatus != null) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.ouIdOpenStatus);
            }
            if (value.appOuidStatus != null) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.appOuidStatus);
            }
            // Unknown fields kept from an earlier decode are written back raw after the known
            // ones.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ControlRequest decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.appId(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.packageName(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.sdkVerCode(ProtoAdapter.INT32.decode(reader)); break;
                    // A repeated tag 4 replaces the whole DevInfo with the later one; nothing here
                    // merges the two.
                    case 4: builder.devInfo(DevInfo.ADAPTER.decode(reader)); break;
                    case 5: builder.ouIdOpenStatus(ProtoAdapter.BOOL.decode(reader)); break;
                    case 6: builder.appOuidStatus(ProtoAdapter.BOOL.decode(reader)); break;
                    default: {
                        // An unrecognised tag is read by its wire type and stored as an unknown
                        // field, so it survives a decode and re-encode.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // build() throws here if tag 1, 2 or 3 is missing from the input. The optional tags
            // may be absent.
            return builder.build();
        }

        @Override
        public ControlRequest redact(ControlRequest value) {
            Builder builder = value.newBuilder();
            // Redaction recurses into the nested DevInfo through its adapter before the unknown
            // fields are dropped. The strings, version code and booleans are kept as they are.
            if (builder.devInfo != null) builder.devInfo = DevInfo.ADAPTER.redact(builder.devInfo);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<ControlRequest, Builder> {
        public String appId;

        public String packageName;

        public Integer sdkVerCode;

        public DevInfo devInfo;

        public Boolean ouIdOpenStatus;

        public Boolean appOuidStatus;

        public Builder() {
        }

        /**
         * 开发者在开放平台注册的AppId
         */
        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * SDK客户端所在的包名
         */
        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * SDK的版本号
         */
        public Builder sdkVerCode(Integer sdkVerCode) {
            this.sdkVerCode = sdkVerCode;
            return this;
        }

        /**
         * Accepts null, which leaves tag 4 out of the encoded message.
         */
        public Builder devInfo(DevInfo devInfo) {
            this.devInfo = devInfo;
            return this;
        }

        /**
         * 当前App的ouid开启状态
         */
        public Builder ouIdOpenStatus(Boolean ouIdOpenStatus) {
            this.ouIdOpenStatus = ouIdOpenStatus;
            return this;
        }

        /**
         * 该App的ouid状态
         * 非必传字段
         */
        public Builder appOuidStatus(Boolean appOuidStatus) {
            this.appOuidStatus = appOuidStatus;
            return this;
        }

        @Override
        public ControlRequest build() {
            // Only the three required fields are checked. The thrown error reports the names of
            // those still null, and the optional fields may stay null.
            if (appId == null
                    || packageName == null
                    || sdkVerCode == null) {
                throw Internal.missingRequiredFields(appId, "appId", packageName, "packageName", sdkVerCode, "sdkVerCode");
            }
            return new ControlRequest(appId, packageName, sdkVerCode, devInfo, ouIdOpenStatus, appOuidStatus, super.buildUnknownFields());
        }
    }
}
