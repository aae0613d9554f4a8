/*
 * Protostuff response listing per-package play counts as GamePlayCountEntry items; the getter
 * returns the stored list itself, so caller changes show here and in toString.
 */
package com.heytap.instant.game.web.proto.gamelist.rsp;

import io.protostuff.Tag;

import java.util.List;

public class GameOnlineCountProtoRsp {

    @Tag(1)
    private List<GamePlayCountEntry> gameplayCounts;

    @Override
    public String toString() {
        return "GameOnlineCountProtoRsp{" +
                "gameplayCounts=" + gameplayCounts +
                '}';
    }

    public List<GamePlayCountEntry> getGameplayCounts() {
        return gameplayCounts;
    }

    public void setGameplayCounts(List<GamePlayCountEntry> gameplayCounts) {
        this.gameplayCounts = gameplayCounts;
    }
}
