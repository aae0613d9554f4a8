/*
 * Wraps a response in a protostuff message: a string result code, an Integer message id, the
 * payload as undecoded ByteString bytes and a version string. The content bytes are not decoded
 * here, so a reader turns them into a message type separately. The class also implements
 * Serializable alongside its protostuff tags.
 */
package com.heytap.game.instant.platform.proto.common;

import io.protostuff.ByteString;
import io.protostuff.Tag;

import java.io.Serializable;

public class CommonRsp implements Serializable{

    /**
     * Declared first but tagged 4; the tag number, not the position, identifies it. The
     * three-argument constructor leaves it null.
     */
    @Tag(value = 4)
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * 错误码
     */
    @Tag(1)
    private String ret;
    /**
     * Boxed, so a missing id is null rather than 0.
     */
    @Tag(2)
    private Integer msgId;
    /**
     * Internal data, specific contents of response package data.
     */
    @Tag(3)
    private ByteString content;

    public CommonRsp() {
    }

    /**
     * Sets ret, msgId and content only; version must be set on its own if needed.
     */
    public CommonRsp(String ret, Integer msgId, ByteString content) {
        this.ret = ret;
        this.msgId = msgId;
        this.content = content;
    }

    public Integer getMsgId() {
        return msgId;
    }

    public void setMsgId(Integer msgId) {
        this.msgId = msgId;
    }

    /**
     * @return the content
     */
    public ByteString getContent() {
        return content;
    }

    /**
     * @param content the content to set
     */
    public void setContent(ByteString content) {
        this.content = content;
    }

    /**
     * @return the ret
     */
    public String getRet() {
        return ret;
    }

    /**
     * @param ret the ret to set
     */
    public void setRet(String ret) {
        this.ret = ret;
    }

    @Override
    public String toString() {
        return "CommonRsp{" + "ret='" + ret + '\'' + ", msgId=" + msgId + ", content=" + content + ", version='" + version + '\'' + '}';
    }
}
