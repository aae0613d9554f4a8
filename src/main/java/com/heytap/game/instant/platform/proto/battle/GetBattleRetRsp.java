/*
 * Protostuff response that pairs a boolean result and an int battleMode with raw message bytes
 * held in a ByteString.
 */
package com.heytap.game.instant.platform.proto.battle;

import io.protostuff.ByteString;
import io.protostuff.Tag;

public class GetBattleRetRsp {

    /**
     * ret is a primitive boolean, so a response where it was never set reads as false.
     */
    @Tag(1)
    private boolean ret;

    @Tag(2)
    private int battleMode;

    /**
     * Protostuff's ByteString is immutable, so handing it out through the getter lets no holder
     * change the bytes.
     */
    @Tag(3)
    private ByteString msgContent;

    public int getBattleMode() {
        return battleMode;
    }

    public void setBattleMode(int battleMode) {
        this.battleMode = battleMode;
    }

    public ByteString getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(ByteString msgContent) {
        this.msgContent = msgContent;
    }

    public boolean isRet() {
        return ret;
    }

    public void setRet(boolean ret) {
        this.ret = ret;
    }

    @Override
    public String toString() {
        return "GetBattleRetRsp{" +
                "ret=" + ret +
                ", battleMode=" + battleMode +
                ", msgContent=" + msgContent +
                '}';
    }
}
