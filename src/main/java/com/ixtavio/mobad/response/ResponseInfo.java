/*
 * Declares no fields of its own. Every field met while decoding is kept as an unknown field, and
 * encoding writes those bytes back unchanged, so the message passes through intact.
 */
package com.ixtavio.mobad.response;

import com.heytap.nearx.protobuff.wire.FieldEncoding;
import com.heytap.nearx.protobuff.wire.Message;
import com.heytap.nearx.protobuff.wire.ProtoAdapter;
import com.heytap.nearx.protobuff.wire.ProtoReader;
import com.heytap.nearx.protobuff.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

/**
 * Nested protobuf message of {@link Response2} (tag 3); its fields are carried as unknown fields so
 * that a decode and re-encode round trip keeps them.
 */
public final class ResponseInfo extends Message<ResponseInfo, ResponseInfo.Builder> {

    private static final long serialVersionUID = 0L;

    /**
     * Length-delimited because it is written as a nested message.
     */
    public static final ProtoAdapter<ResponseInfo> ADAPTER = new ProtoAdapter<ResponseInfo>(FieldEncoding.LENGTH_DELIMITED, ResponseInfo.class) {
        @Override
        public int encodedSize(ResponseInfo value) {
            // Only the unknown bytes are written, so the size is exactly their length.
            return value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ResponseInfo value) throws IOException {
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ResponseInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message. Each field is decoded by the raw
            // adapter of its wire type and stored as unknown.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            }
            // Closes the nested scope opened by beginMessage, using its token.
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public ResponseInfo redact(ResponseInfo value) {
            // Every field is unknown, so redaction drops them all.
            return new ResponseInfo(ByteString.EMPTY);
        }
    };

    public ResponseInfo(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // Copying the unknown fields makes build() give back an equal message.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        return "ResponseInfo{}";
    }

    public static final class Builder extends Message.Builder<ResponseInfo, Builder> {
        @Override
        public ResponseInfo build() {
            return new ResponseInfo(buildUnknownFields());
        }
    }
}
