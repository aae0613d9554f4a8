/*
 * An outgoing heartbeat message with one long under tag 1, set through its only setter.
 */
package com.heytap.game.instant.battle.proto.login;

import io.protostuff.Tag;

public class HeartBeat {
    /**
     * 毫秒
     */
    @Tag(1)
    private long timeStamp;

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
