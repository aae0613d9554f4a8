/*
 * An outgoing request to change one setting: its kind under tag 1 and its value under tag 2. Both
 * are filled through setters, and toString prints them.
 */
package com.heytap.game.instant.battle.proto.login;

import io.protostuff.Tag;

public class GameStatusSettingReq {
    /**
     * 1 麦克风，2 扬声器
     */
    @Tag(1)
    private int type;

    @Tag(2)
    private int value;

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "GameStatusSettingReq{" +
                "type=" + type +
                ", value=" + value +
                '}';
    }
}
