/*
 * A notice that a player changed a setting: the player's id under tag 1, the setting's kind under
 * tag 2 and its value under tag 3. It has the two fields of GameStatusSettingReq plus the player
 * id, and only getters.
 */
package com.heytap.game.instant.battle.proto.login;

import io.protostuff.Tag;

public class GameStatusSettingNotify {
    @Tag(1)
    private String playerId;

    /**
     * 1 麦克风，2 扬声器
     */
    @Tag(2)
    private int type;

    @Tag(3)
    private int value;

    public String getPlayerId() {
        return playerId;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "GameStatusSettingNotify{" +
                "playerId='" + playerId + '\'' +
                ", type=" + type +
                ", value=" + value +
                '}';
    }
}
