/*
 * Serializes a Message2 into the frame layout MessageDecoder reads: total length, header length as
 * a short, two zero bytes, header, body. The body array's length must equal the length declared in
 * the header.
 */
package app.instant;

import com.nearme.play.net.websocket.core.message.Message2;
import com.nearme.play.net.websocket.core.message.MessageHeader;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class MessageEncoder {

    public static ByteBuffer encode(Message2 msg) throws Exception {
        MessageHeader msgHeader = msg.getHeader();
        ByteBuffer header = MessageHeader.toBuffer(msgHeader);

        int bodyLen = msgHeader.getMsgBodyLen();
        if (msg.getBody().length != bodyLen){
            throw new Exception("msg error ");
        }
        if (bodyLen >= 0XFFFF){
            throw new Exception(String.format("msg body Length to many long len: ", bodyLen));
        }

        int headLen = header.capacity();
        // The total includes the 8-byte prefix. For example, a 40-byte header and a 52-byte body
        // give 100, the first int written.
        int bytelen = header.capacity() + 8 + bodyLen;
        ByteBuffer buffer = ByteBuffer.allocate(bytelen);
        buffer.putInt(bytelen);
        buffer.putShort((short) headLen);
        buffer.put(new byte[2]);
        // The whole header is written, a signature shorter than 32 bytes padded with zeros.
        ((Buffer) header).rewind();
        buffer.put(header);
        buffer.put(msg.getBody());
        // The buffer is exactly full with its position at the end; callers read it through
        // array(), which ignores position.
        return buffer;
    }
}
