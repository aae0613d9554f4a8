/*
 * Base of protocol buffer messages and their builders. A message keeps the adapter that encodes it
 * and the raw bytes of fields it did not recognise. A builder gathers such bytes into a buffer,
 * created on first use and written through a ProtoWriter, and buildUnknownFields returns a
 * snapshot of what has been gathered.
 */
package com.heytap.nearx.protobuff.wire;

import java.io.IOException;
import java.io.Serializable;

import okio.Buffer;
import okio.ByteString;

/**
 * A protocol buffer message: its fields live in the subclass, the fields it did not know in
 * unknownFields.
 */
public abstract class Message<M extends Message<M, B>, B extends Message.Builder<M, B>> implements Serializable {
    private static final long serialVersionUID = 0L;

    private final transient ProtoAdapter<M> adapter;
    private final transient ByteString unknownFields;
    /**
     * The cached hash of the subclass, 0 while not computed.
     */
    protected transient int hashCode = 0;

    protected Message(ProtoAdapter<M> adapter, ByteString unknownFields) {
        if (adapter == null || unknownFields == null) {
            throw new NullPointerException("adapter == null || unknownFields == null");
        }
        this.adapter = adapter;
        this.unknownFields = unknownFields;
    }

    public final ByteString unknownFields() {
        return unknownFields;
    }

    public abstract Builder<M, B> newBuilder();

    /**
     * Collects field values and the fields that the message does not declare.
     */
    public abstract static class Builder<M extends Message<M, B>, B extends Builder<M, B>> {
        private Buffer unknownFieldsBuffer;
        private ProtoWriter unknownFieldsWriter;

        protected Builder() {
        }

        public final Builder<M, B> addUnknownFields(ByteString unknownFields) {
            // Empty input is skipped, so a builder that only ever receives empty bytes keeps a
            // null buffer and buildUnknownFields gives ByteString.EMPTY.
            if (unknownFields.size() > 0) {
                prepareUnknownFields();
                try {
                    unknownFieldsWriter.writeBytes(unknownFields);
                } catch (IOException e) {
                    // Writing to an in-memory Buffer is not expected to fail, so an IOException is
                    // turned into an AssertionError instead of being declared.
                    throw new AssertionError(e);
                }
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        public final Builder<M, B> addUnknownField(int tag, FieldEncoding fieldEncoding, Object value) {
            prepareUnknownFields();
            // The encoding's raw adapter decides how the value is written; for example, VARINT
            // writes it as UINT64. So the value must be of that adapter's type (Long for VARINT,
            // ByteString for LENGTH_DELIMITED), or the unchecked cast fails when encode runs.
            try {
                ((ProtoAdapter<Object>) fieldEncoding.rawProtoAdapter()).encodeWithTag(unknownFieldsWriter, tag, value);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            return this;
        }

        public final Builder<M, B> clearUnknownFields() {
            // Dropping both discards everything written so far; the next add creates a fresh
            // buffer and writer.
            unknownFieldsWriter = null;
            unknownFieldsBuffer = null;
            return this;
        }

        public final ByteString buildUnknownFields() {
            // Reading from a clone leaves the builder's own buffer intact, so it can be built
            // again or added to afterwards.
            return unknownFieldsBuffer != null ? unknownFieldsBuffer.clone().readByteString() : ByteString.EMPTY;
        }

        public abstract M build();

        private void prepareUnknownFields() {
            // Buffer and writer are created together, so the writer always targets the current
            // buffer.
            if (unknownFieldsBuffer == null) {
                unknownFieldsBuffer = new Buffer();
                unknownFieldsWriter = new ProtoWriter(unknownFieldsBuffer);
            }
        }
    }
}
