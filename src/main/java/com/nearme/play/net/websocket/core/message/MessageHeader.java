/*
 * Holds a websocket message header and converts it to and from a ByteBuffer. fromBuffer consumes
 * 14 bytes: id, version, type code, body length and encrypt type. It leaves the timestamp at 0 and
 * the sign null. toBuffer writes those fields, then the 8-byte timestamp and the sign's bytes,
 * into a 54-byte buffer. Both methods move the buffer's position, so the caller must place it at
 * the header start before reading and flip the written buffer before sending.
 */
package com.nearme.play.net.websocket.core.message;

import app.instant.UnsignedShorts;

import java.nio.ByteBuffer;

/**
 * 消息头
 */
public class MessageHeader {
    /**
     * 消息id固定 4byte
     */
    private int msgId;
    /**
     * 消息版本 4 byte
     */
    private int version;
    /**
     * 消息类型 ，1: pb，2: json 2byte
     */
    private MsgType msgType;
    /**
     * 消息体长度  2byte
     */
    private int msgBodyLen;
    /**
     * 加密类型加密 2byte
     */
    private short encryptType;
    /**
     * 时间戳 8byte
     */
    private long timeStamp;
    /**
     * 签名 32byte
     */
    private String msgSign;

    /**
     * Leaves every field at its default: the numbers 0, and msgType and msgSign null.
     */
    public MessageHeader() {

    }

    public MessageHeader(int msgId, int version, MsgType msgType, int msgBodyLen, short encryptType, long timeStamp, String msgSign) {
        this.msgId = msgId;
        this.version = version;
        this.msgType = msgType;
        this.encryptType = encryptType;
        this.msgBodyLen = msgBodyLen;
        this.timeStamp = timeStamp;
        this.msgSign = msgSign;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setMsgSign(String msgSign) {
        this.msgSign = msgSign;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getMsgSign() {
        return msgSign;
    }


    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public short getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(short encryptType) {
        this.encryptType = encryptType;
    }

    public int getMsgBodyLen() {
        return msgBodyLen;
    }

    public void setMsgBodyLen(int msgBodyLen) {
        this.msgBodyLen = msgBodyLen;
    }

    /**
     * Reads fields in the buffer's byte order (big-endian unless the caller changed it): 4 bytes
     * id, 4 version, 2 type, 2 length, 2 encrypt. Throws BufferUnderflowException if fewer than 14
     * bytes remain. Afterwards the position sits just past these 14 bytes.
     */
    public static MessageHeader fromBuffer(ByteBuffer buffer) {
        int msgId = buffer.getInt();
        int version = buffer.getInt();
        short msgType = buffer.getShort();
        // The length goes through UnsignedShorts.toUnsignedInt rather than plain widening of the
        // short.
        int msgBodyLen = UnsignedShorts.toUnsignedInt(buffer.getShort());
        short encrypt = buffer.getShort();
        // Timestamp and sign are not read, so they stay 0 and null even when the buffer holds
        // them. A type code that is neither 1 nor 2 yields a null msgType.
        return new MessageHeader(msgId, version, MsgType.toType(msgType), msgBodyLen, encrypt, 0, null);
    }

    public static ByteBuffer toBuffer(MessageHeader messageHeader) {
        // 54 = 4 + 4 + 2 + 2 + 2 + 8 for the numeric fields, plus 32 bytes for the sign.
        ByteBuffer msgBuffer = ByteBuffer.allocate(54);
        msgBuffer.putInt(messageHeader.getMsgId());
        msgBuffer.putInt(messageHeader.getVersion());
        // Requires a non-null msgType; a null one throws NullPointerException.
        msgBuffer.putShort((short) messageHeader.getMsgType().getType());
        // The cast keeps only the low 16 bits of the length, so a length must fit in 16 bits. For
        // example, 65536 is written as 0.
        msgBuffer.putShort((short) messageHeader.getMsgBodyLen());
        msgBuffer.putShort(messageHeader.getEncryptType());
        msgBuffer.putLong(messageHeader.getTimeStamp());
        // With a null sign, the last 32 bytes stay zero because allocate zero-fills. The sign is
        // encoded in the platform default charset. More than 32 encoded bytes throw
        // BufferOverflowException.
        if (messageHeader.getMsgSign() != null) {
            msgBuffer.put(messageHeader.getMsgSign().getBytes());
        }
        // Not flipped: the position is after the last byte written (22 with no sign, up to 54), so
        // a reader must flip or rewind first.
        return msgBuffer;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    @Override
    public String toString() {
        return "MessageHeader{" +
                "msgId=" + msgId +
                ", version=" + version +
                ", msgType=" + msgType +
                ", encryptType=" + encryptType +
                ", msgBodyLen=" + msgBodyLen +
                ", timeStamp=" + timeStamp +
                ", msgSign='" + msgSign + '\'' +
                '}';
    }
}
