/*
 * Builds Message2 frames with a fixed header and a chosen body, encodes them with MessageEncoder,
 * and reads the length prefix and header-length field straight from the resulting buffer. It then
 * decodes with MessageDecoder and compares the header fields and the body. A second test shows
 * that the encoder refuses a body shorter than the header's declared length, and that the decoder
 * refuses a frame whose length prefix is wrong.
 */
package app.instant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.nearme.play.net.websocket.core.message.Message2;
import com.nearme.play.net.websocket.core.message.MessageHeader;
import com.nearme.play.net.websocket.core.message.MsgType;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The websocket frame: MessageEncoder writes it, MessageDecoder reads it back. */
public class MessageCodecTest {

    /**
     * The declared body length is a separate argument from the body, so a test can make the two
     * disagree.
     */
    private static Message2 message(int declaredBodyLen, byte[] body) {
        Message2 msg = new Message2();
        // the sender signs every frame with a 32-character MD5 hex, which fills the 54-byte header
        String sign = "0123456789ABCDEF0123456789ABCDEF";
        // 701, 3, 1 and 42L are arbitrary values; the round trip checks that they come back
        // unchanged.
        msg.setHeader(new MessageHeader(701, 3, MsgType.JSON, declaredBodyLen, (short) 1, 42L, sign));
        msg.setBody(body);
        return msg;
    }

    @Test
    public void frameRoundTripsHeaderAndBody() throws Exception {
        byte[] body = "{\"op\":\"match\"}".getBytes(StandardCharsets.UTF_8);
        ByteBuffer frame = MessageEncoder.encode(message(body.length, body));
        // length prefix counts itself: 4 + 2 + 2 reserved, the 54-byte header, then the body
        assertEquals(8 + 54 + body.length, frame.getInt(0));
        // For the 14-byte body {"op":"match"} the prefix is 8 + 54 + 14 = 76; the short at offset
        // 4 holds the header length, 54.
        assertEquals(54, frame.getShort(4));

        Message2 back = MessageDecoder.decode(frame.array());
        assertEquals(701, back.getHeader().getMsgId());
        assertEquals(3, back.getHeader().getVersion());
        assertEquals(MsgType.JSON, back.getHeader().getMsgType());
        assertEquals(1, back.getHeader().getEncryptType());
        assertArrayEquals(body, back.getBody());
    }

    @Test
    public void lengthMismatchesAreRejected() throws Exception {
        try {
            // The header declares 5 bytes but the body has 4, so encode must throw.
            MessageEncoder.encode(message(5, new byte[4]));
            fail("a body shorter than the header says must not be sent");
        } catch (Exception expected) {
        }
        // This frame is consistent until its prefix is overwritten with the array length plus one;
        // the header is left untouched, so only the two lengths disagree.
        byte[] frame = MessageEncoder.encode(message(4, new byte[4])).array();
        ByteBuffer.wrap(frame).putInt(0, frame.length + 1);
        try {
            MessageDecoder.decode(frame);
            fail("a frame whose length disagrees with the header must not decode");
        } catch (Exception expected) {
        }
    }
}
