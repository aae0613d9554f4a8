/*
 * A protobuf message with an int32 code (tag 1), string msg (tag 2), nested ResponseInfo (tag 3)
 * and int64 deadLineTime (tag 4), plus any unknown fields it was decoded with. Instances are made
 * by ResponseBuilder and serialized by ResponseAdapter. Decoding fills a builder tag by tag, and
 * buildResponse then requires code and deadLineTime. Encoding and sizing always write tags 1 and
 * 4, write tags 2 and 3 only when non-null, and then append the raw unknown fields.
 */
package com.ixtavio.mobad.response;

import com.heytap.nearx.protobuff.wire.FieldEncoding;
import com.heytap.nearx.protobuff.wire.Message;
import com.heytap.nearx.protobuff.wire.ProtoAdapter;
import com.heytap.nearx.protobuff.wire.ProtoReader;
import com.heytap.nearx.protobuff.wire.ProtoWriter;
import com.heytap.nearx.protobuff.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class Response2 extends Message<Response2, Response2.ResponseBuilder> {

    private static final long serialVersionUID = 0L;

    /**
     * The single adapter instance, passed to every constructed message through super and used by
     * the encoding, decoding and redaction paths below.
     */
    public static final ProtoAdapter<Response2> ADAPTER = new ResponseAdapter();

    public static final Integer DEFAULT_CODE = 0;

    public static final Long DEFAULT_DEADLINE_TIME = 0L;

    public final Integer code;
    public final String msg;
    public final ResponseInfo responseInfo;

    public final Long deadLineTime;

    /**
     * No null checks happen here; buildResponse is where the required fields are enforced.
     */
    public Response2(Integer code, String msg, ResponseInfo responseInfo, Long deadLineTime, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.code = code;
        this.msg = msg;
        this.responseInfo = responseInfo;
        this.deadLineTime = deadLineTime;
    }

    /**
     * Unknown fields are copied too, so toBuilder().build() keeps any unrecognised tags from
     * decoding.
     */
    public ResponseBuilder toBuilder() {
        ResponseBuilder builder = new ResponseBuilder();
        builder.code = code;
        builder.msg = msg;
        builder.responseInfo = responseInfo;
        builder.deadLineTime = deadLineTime;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public ResponseBuilder newBuilder() {
        return toBuilder();
    }

    private static final class ResponseAdapter extends ProtoAdapter<Response2> {
        ResponseAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Response2.class);
        }

        /**
         * Must agree byte for byte with encodeResponse. For example, code 0 under tag 1 costs one
         * tag byte plus one varint byte, so 2 bytes.
         */
        public int encodedSizeOf(Response2 value) {
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.code) +
                    (value.msg != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.msg): 0) +
                    (value.responseInfo != null ? ResponseInfo.ADAPTER.encodedSizeWithTag(3, value.responseInfo) : 0) +
                    ProtoAdapter.INT64.encodedSizeWithTag(4, value.deadLineTime) +
                    value.unknownFields().size();
        }

        public Response2 decodeResponse(ProtoReader reader) throws IOException {
            ResponseBuilder builder = new ResponseBuilder();
            // The token from beginMessage must be handed back to endMessage after the loop;
            // nextTag returns -1 once this message's bytes are used up.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.setCode(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 2:
                        builder.setMsg(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.setResponseInfo(ResponseInfo.ADAPTER.decode(reader));
                        break;
                    case 4:
                        builder.setDeadLineTime(ProtoAdapter.INT64.decode(reader));
                        break;
                    default:
                        // An unrecognised tag is read with the raw adapter for its wire encoding
                        // and stored on the builder, so re-encoding writes it back.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                        break;
                }
            }
            reader.endMessage(token);
            // Throws if tag 1 or tag 4 never appeared in the input.
            return builder.buildResponse();
        }

        public void encodeResponse(ProtoWriter writer, Response2 value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.code);
            if (value.msg != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.msg);
            }
            if (value.responseInfo != null) {
                ResponseInfo.ADAPTER.encodeWithTag(writer, 3, value.responseInfo);
            }

            ProtoAdapter.INT64.encodeWithTag(writer, 4, value.deadLineTime);
            // Unknown fields go out as raw bytes after the four known fields.
            writer.writeBytes(value.unknownFields());
        }

        public Response2 redactResponse(Response2 value) {
            ResponseBuilder builder = value.toBuilder();
            // Only the nested message can hold redactable data, so it is redacted recursively
            // while the scalar fields stay as they are.
            if (builder.responseInfo != null) builder.responseInfo = ResponseInfo.ADAPTER.redact(builder.responseInfo);

            // Redacted output drops unknown fields, because their content cannot be inspected.
            builder.clearUnknownFields();
            return builder.buildResponse();
        }

        /**
         * The framework overrides only delegate, so the named methods above hold the logic.
         */
        @Override
        public Response2 decode(ProtoReader reader) throws IOException {
            return decodeResponse(reader);
        }

        @Override
        public void encode(ProtoWriter writer, Response2 value) throws IOException {
            encodeResponse(writer, value);
        }

        @Override
        public int encodedSize(Response2 value) {
            return encodedSizeOf(value);
        }

        @Override
        public Response2 redact(Response2 value) {
            return redactResponse(value);
        }
    }

    public static final class ResponseBuilder extends Message.Builder<Response2, ResponseBuilder> {

        /**
         * Public fields stay null until set. A decode that never sees tag 1 or 4 therefore leaves
         * them null, and building fails.
         */
        public Integer code;
        public String msg;
        public ResponseInfo responseInfo;

        public Long deadLineTime;

        public ResponseBuilder setResponseInfo(ResponseInfo responseInfo) {
            this.responseInfo = responseInfo;
            return this;
        }

        public ResponseBuilder setCode(Integer code) {
            this.code = code;
            return this;
        }

        public ResponseBuilder setDeadLineTime(Long deadLineTime) {
            this.deadLineTime = deadLineTime;
            return this;
        }

        public ResponseBuilder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Response2 buildResponse() {

            // msg and responseInfo are optional and may stay null; both required names go into the
            // error.
            if (code == null || deadLineTime == null) {
                throw Internal.missingRequiredFields(code, "code", deadLineTime, "deadLineTime");
            }
            return new Response2(code, msg, responseInfo, deadLineTime, super.buildUnknownFields());
        }

        @Override
        public Response2 build() {
            return buildResponse();
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", code=").append(code);
        if (msg != null) builder.append(", msg=").append(msg);

        if (responseInfo != null) builder.append(", responseInfo=").append(responseInfo);

        builder.append(", deadLineTime=").append(deadLineTime);
        // The text always starts with ", code=", so swapping its first two characters gives, for
        // code 3 and deadLineTime 5 with nothing else, "Response{code=3, deadLineTime=5}".
        return builder.replace(0, 2, "Response{").append('}').toString();
    }
}
