/*
 * Pull-style protocol buffer decoder over an okio source, driven by a small state machine. state
 * records what the caller may read next. After nextTag it holds the field's wire type, and after a
 * value is consumed it goes back to STATE_TAG. STATE_PACKED_TAG lets one length-delimited field be
 * read as a run of packed scalars, with nextTag repeating the same tag. pos counts the bytes
 * consumed and limit marks where the current message or length-delimited value ends. pushedLimit
 * saves the enclosing limit while such a field is open; beginMessage hands that saved limit out as
 * a token and endMessage restores it.
 */
package com.heytap.nearx.protobuff.wire;

import java.io.EOFException;
import java.io.IOException;
import java.net.ProtocolException;

import okio.BufferedSource;
import okio.ByteString;

/**
 * Reads protocol buffer data from a source. A message is read as beginMessage, nextTag until it
 * gives -1 (reading or skipping each field's value), endMessage.
 */
public final class ProtoReader {
    /**
     * Deepest allowed nesting of beginMessage: the 66th nested call fails.
     */
    private static final int RECURSION_LIMIT = 65;
    private static final int STATE_VARINT = 0;
    private static final int STATE_FIXED64 = 1;
    private static final int STATE_LENGTH_DELIMITED = 2;
    private static final int STATE_START_GROUP = 3;
    private static final int STATE_END_GROUP = 4;
    private static final int STATE_FIXED32 = 5;
    private static final int STATE_TAG = 6;
    /**
     * The STATE_ values 0 to 5 equal the wire types, so nextTag stores the low three key bits
     * straight into state.
     */
    private static final int STATE_PACKED_TAG = 7;

    private final BufferedSource source;
    private long pos = 0;
    /**
     * The top-level message has no bound; only length-delimited fields narrow it.
     */
    private long limit = Long.MAX_VALUE;
    private int recursionDepth;
    /**
     * Starting in LENGTH_DELIMITED is what lets the first, top-level beginMessage pass its state
     * check.
     */
    private int state = STATE_LENGTH_DELIMITED;
    private int tag = -1;
    /**
     * -1 means no length-delimited field is open.
     */
    private long pushedLimit = -1;
    private FieldEncoding nextFieldEncoding;

    public ProtoReader(BufferedSource source) {
        this.source = source;
    }

    /**
     * Starts reading a message; the returned token goes to endMessage.
     */
    public long beginMessage() throws IOException {
        // Allowed only at the start or right after nextTag returned a length-delimited field, when
        // limit already marks the nested message's end.
        if (state != STATE_LENGTH_DELIMITED) {
            throw new IllegalStateException("Unexpected call to beginMessage()");
        }
        if (++recursionDepth > RECURSION_LIMIT) {
            throw new IOException("Wire recursion limit exceeded");
        }
        // The token is the enclosing limit; clearing pushedLimit lets this message's own fields
        // push theirs.
        long token = pushedLimit;
        pushedLimit = -1L;
        state = STATE_TAG;
        return token;
    }

    public void endMessage(long token) throws IOException {
        if (state != STATE_TAG) {
            throw new IllegalStateException("Unexpected call to endMessage()");
        }
        // pushedLimit must be -1 here; a length-delimited field whose value was neither read nor
        // skipped leaves it set.
        if (--recursionDepth < 0 || pushedLimit != -1L) {
            throw new IllegalStateException("No corresponding call to beginMessage()");
        }
        // Back at depth 0, the top-level message may end anywhere since its limit is unbounded; a
        // nested message must have consumed exactly its length.
        if (pos != limit && recursionDepth != 0) {
            throw new IOException("Expected to end at " + limit + " but was " + pos);
        }
        limit = token;
    }

    /**
     * The field number of the next field of this message, -1 at its end.
     */
    public int nextTag() throws IOException {
        // Bytes remain in a packed run: the same tag is returned again and LENGTH_DELIMITED is
        // reopened, so the next scalar read continues the run.
        if (state == STATE_PACKED_TAG) {
            state = STATE_LENGTH_DELIMITED;
            return tag;
        } else if (state != STATE_TAG) {
            throw new IllegalStateException("Unexpected call to nextTag()");
        }
        // Reaching the message bound or the end of the source both give -1.
        while (pos < limit && !source.exhausted()) {
            int tagAndFieldEncoding = readVarint32Raw();
            if (tagAndFieldEncoding == 0) {
                throw new ProtocolException("Unexpected tag 0");
            }
            // A key is the field number shifted left by 3, OR'd with the wire type; for example,
            // 0x12 is field 2, wire type 2.
            tag = tagAndFieldEncoding >> 3;
            int groupOrFieldEncoding = tagAndFieldEncoding & 0x7;
            switch (groupOrFieldEncoding) {
                case STATE_START_GROUP:
                    // Groups are skipped whole and never returned to the caller.
                    skipGroup(tag);
                    continue;
                case STATE_END_GROUP:
                    throw new ProtocolException("Unexpected end group");
                case STATE_LENGTH_DELIMITED:
                    nextFieldEncoding = FieldEncoding.LENGTH_DELIMITED;
                    state = STATE_LENGTH_DELIMITED;
                    int length = readVarint32Raw();
                    if (length < 0) {
                        throw new ProtocolException("Negative length: " + length);
                    }
                    if (pushedLimit != -1) {
                        throw new IllegalStateException();
                    }
                    // The enclosing limit is pushed and limit narrowed to the value; for example,
                    // at pos 10 with length 5, limit becomes 15. A value running past the
                    // enclosing bound throws EOFException.
                    pushedLimit = limit;
                    limit = pos + length;
                    if (limit > pushedLimit) {
                        throw new EOFException();
                    }
                    return tag;
                case STATE_VARINT:
                case STATE_FIXED64:
                case STATE_FIXED32:
                    nextFieldEncoding = FieldEncoding.get(groupOrFieldEncoding);
                    state = groupOrFieldEncoding;
                    return tag;
                default:
                    throw new ProtocolException("Unexpected field encoding: " + groupOrFieldEncoding);
            }
        }
        return -1;
    }

    /**
     * The encoding of the field whose tag nextTag just gave.
     */
    public FieldEncoding peekFieldEncoding() {
        return nextFieldEncoding;
    }

    /**
     * Skips the value of the field whose tag nextTag just gave.
     */
    public void skipField(int tag) throws IOException {
        switch (state) {
            case STATE_LENGTH_DELIMITED:
                // Consumes the value's bytes and pops the pushed limit.
                long byteCount = beforeLengthDelimitedScalar();
                source.skip(byteCount);
                break;
            case STATE_VARINT:
                // Reading a scalar is enough to skip it, and the read puts state back to
                // STATE_TAG.
                readVarint64();
                break;
            case STATE_FIXED64:
                readFixed64();
                break;
            case STATE_FIXED32:
                readFixed32();
                break;
            default:
                throw new IllegalStateException("Unexpected call to skipField()");
        }
    }

    /**
     * Reads keys until the end-group key with the same number, recursing into nested groups;
     * running out of data first throws EOFException.
     */
    private void skipGroup(int expectedEndTag) throws IOException {
        while (pos < limit && !source.exhausted()) {
            int tagAndFieldEncoding = readVarint32Raw();
            int groupTag = tagAndFieldEncoding >> 3;
            switch (tagAndFieldEncoding & 0x7) {
                case STATE_START_GROUP:
                    skipGroup(groupTag);
                    break;
                case STATE_END_GROUP:
                    if (groupTag == expectedEndTag) {
                        return;
                    }
                    throw new ProtocolException("Unexpected end group");
                case STATE_LENGTH_DELIMITED:
                    int length = readVarint32Raw();
                    // Length-delimited values inside a group are skipped directly, without pushing
                    // a limit.
                    pos += length;
                    source.skip(length);
                    break;
                case STATE_VARINT:
                    // state is set to match the wire type so the read passes its check, and
                    // afterPackableScalar then resets state to STATE_TAG.
                    state = STATE_VARINT;
                    readVarint64();
                    break;
                case STATE_FIXED64:
                    state = STATE_FIXED64;
                    readFixed64();
                    break;
                case STATE_FIXED32:
                    state = STATE_FIXED32;
                    readFixed32();
                    break;
                default:
                    throw new ProtocolException("Unexpected field encoding");
            }
        }
        throw new EOFException();
    }

    public ByteString readBytes() throws IOException {
        return source.readByteString(beforeLengthDelimitedScalar());
    }

    public String readString() throws IOException {
        return source.readUtf8(beforeLengthDelimitedScalar());
    }

    private long beforeLengthDelimitedScalar() throws IOException {
        if (state != STATE_LENGTH_DELIMITED) {
            throw new ProtocolException("Expected LENGTH_DELIMITED but was " + state);
        }
        // The value runs from pos up to the limit nextTag set; limit 15 at pos 10 gives 5 bytes.
        // require makes short input fail before any state changes.
        long byteCount = limit - pos;
        source.require(byteCount);
        state = STATE_TAG;
        // Pops the pushed limit, closing the field.
        limit = pushedLimit;
        pushedLimit = -1;
        pos += byteCount;
        return byteCount;
    }

    public int readVarint32() throws IOException {
        if (state != STATE_VARINT && state != STATE_LENGTH_DELIMITED) {
            throw new ProtocolException("Expected VARINT or LENGTH_DELIMITED but was " + state);
        }
        // Called in STATE_LENGTH_DELIMITED, this reads one element of a packed field.
        int result = readVarint32Raw();
        afterPackableScalar(STATE_VARINT);
        return result;
    }

    public long readVarint64() throws IOException {
        if (state != STATE_VARINT && state != STATE_LENGTH_DELIMITED) {
            throw new ProtocolException("Expected VARINT or LENGTH_DELIMITED but was " + state);
        }
        long result = 0;
        // At most ten bytes (shift 0 to 63); a varint whose continuation bit is still set after
        // that is malformed.
        for (int shift = 0; shift < 64; shift += 7) {
            source.require(1);
            pos++;
            byte b = source.readByte();
            // Each byte contributes its low 7 bits, least significant first: 0xAC 0x02 gives 44 +
            // (2 << 7) = 300.
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                afterPackableScalar(STATE_VARINT);
                return result;
            }
        }
        throw new ProtocolException("Malformed VARINT");
    }

    public int readFixed32() throws IOException {
        if (state != STATE_FIXED32 && state != STATE_LENGTH_DELIMITED) {
            throw new ProtocolException("Expected FIXED32 or LENGTH_DELIMITED but was " + state);
        }
        source.require(4);
        pos += 4;
        int result = source.readIntLe();
        afterPackableScalar(STATE_FIXED32);
        return result;
    }

    public long readFixed64() throws IOException {
        if (state != STATE_FIXED64 && state != STATE_LENGTH_DELIMITED) {
            throw new ProtocolException("Expected FIXED64 or LENGTH_DELIMITED but was " + state);
        }
        source.require(8);
        pos += 8;
        long result = source.readLongLe();
        afterPackableScalar(STATE_FIXED64);
        return result;
    }

    /**
     * Runs after each scalar. An unpacked field goes back to STATE_TAG. In a packed run, hitting
     * the limit pops it and ends the field, overrunning it throws, and leftover bytes set
     * STATE_PACKED_TAG so nextTag repeats the tag.
     */
    private void afterPackableScalar(int fieldEncoding) throws IOException {
        if (state == fieldEncoding) {
            state = STATE_TAG;
        } else if (pos > limit) {
            throw new IOException("Expected to end at " + limit + " but was " + pos);
        } else if (pos == limit) {
            limit = pushedLimit;
            pushedLimit = -1;
            state = STATE_TAG;
        } else {
            state = STATE_PACKED_TAG;
        }
    }

    /**
     * Reads a varint into 32 bits; it is used for keys, lengths and int32 values.
     */
    private int readVarint32Raw() throws IOException {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 7) {
            source.require(1);
            pos++;
            byte b = source.readByte();
            result |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        // The upper five bytes of a sign-extended value are dropped.
        for (int i = 0; i < 5; i++) {
            source.require(1);
            pos++;
            // A byte of 0 or more has its continuation bit clear, so it ends the varint.
            if (source.readByte() >= 0) {
                return result;
            }
        }
        throw new ProtocolException("Malformed VARINT");
    }
}
