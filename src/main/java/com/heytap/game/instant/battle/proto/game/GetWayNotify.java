/*
 * A protostuff message holding one list of player ids under tag 1; it has a getter and no setter,
 * so code here only reads it.
 */
package com.heytap.game.instant.battle.proto.game;

import io.protostuff.Tag;

import java.util.List;

public class GetWayNotify {
    /**
     * 逃跑的玩家
     */
    @Tag(1)
    private List<String> playerIdList;

    public List<String> getPlayerIdList() {
        return playerIdList;
    }

    @Override
    public String toString() {
        return "GetWayNotify{" +
                "playerIdList=" + playerIdList +
                '}';
    }
}
