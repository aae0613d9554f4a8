/*
 * Parses one frame laid out as a 4-byte total length, an unsigned 2-byte header length, two
 * skipped bytes, the header, then the body. The header's own body length is checked against the
 * frame length before the body is copied into a Message2.
 */
package app.instant;

import com.nearme.play.net.websocket.core.message.Message2;
import com.nearme.play.net.websocket.core.message.MessageHeader;

import java.nio.ByteBuffer;

public class MessageDecoder {

    public static Message2 decode(ByteBuffer buffer) throws Exception {
        /**
         * int msgLen, short headerLen, 2 reserved bytes, header, body
         */
        int msgLen = buffer.getInt();
        int headerLen = UnsignedShorts.toUnsignedInt(buffer.getShort());

        buffer.get();
        buffer.get();
        byte[] header = new byte[headerLen];
        for(int i = 0; i < headerLen; i++) {
            header[i] = buffer.get();
        }
        MessageHeader headerInfo =  MessageHeader.fromBuffer(ByteBuffer.wrap(header));

        int bodyLen = headerInfo.getMsgBodyLen();
        // 8 is the fixed prefix: 4 bytes of msgLen, 2 of headerLen and 2 reserved. For example,
        // msgLen 100 with a 40-byte header requires a body length of 52.
        if (bodyLen != msgLen - headerLen - 8) {
            throw new Exception(String.format("error Msg msgBodyLen[%d] != (msgLen[%d] - headerLen[%d] - 10)", bodyLen, msgLen, headerLen));
        }
        // Bodies of 65535 bytes or more are rejected even when the lengths agree.
        if (bodyLen >= 0xffff) {
            throw new Exception(String.format("error Msg Body too many long[body: %d]", bodyLen));
        }

        byte[] body = new byte[bodyLen];
        // ByteBuffer.get throws BufferUnderflowException if the frame ends before the declared
        // body does.
        for(int i = 0; i < body.length; i++) {
            body[i] = buffer.get();
        }

        Message2 message2 = new Message2();
        message2.setHeader(headerInfo);
        message2.setBody(body);
        return message2;
    }

    public static Message2 decode(byte buffer[]) throws Exception {
        // Null input yields null rather than an exception, so callers must check the result.
        if (buffer != null) {
            return decode(ByteBuffer.wrap(buffer));
        } else {
            return null;
        }
    }
}
