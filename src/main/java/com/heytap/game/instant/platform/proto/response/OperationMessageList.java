/*
 * Pairs a list of messages with a boolean end flag, filled either through the two-argument
 * constructor or through the setters.
 */
package com.heytap.game.instant.platform.proto.response;

import io.protostuff.Tag;

import java.util.List;

public class OperationMessageList {

    /**
     * The raw List leaves the element type open, so readers must already know what the items are.
     */
    @Tag(1)
    private List msgList;
    @Tag(2)
    private boolean end;

    /**
     * Leaves msgList null and end false until set.
     */
    public OperationMessageList() {}

    public OperationMessageList(List msgList, boolean end) {
        this.msgList = msgList;
        this.end =  end;
    }

    public List getMsgList() {
        return msgList;
    }

    public void setMsgList(List msgList) {
        this.msgList = msgList;
    }

    public boolean getEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    @Override
    public String toString() {
        return "OperationMessageList{" +
                "msgList=" + msgList +
                ", end=" + end +
                '}';
    }
}
