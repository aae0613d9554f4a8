/*
 * Protostuff message identifying a game and a battle by two string ids under tags 1 and 2. It has
 * plain getters and setters and no validation, so either id may be null.
 */
package com.heytap.game.instant.battle.proto.game;

import io.protostuff.Tag;

public class PrepareFinish {
    @Tag(1)
    private String gameId;
    @Tag(2)
    private String battleId;
    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
    public String getBattleId(){
        return this.battleId;
    }
    public void setBattleId(String battleId){
        this.battleId = battleId;
    }
    @Override
    public String toString() {
        return "PrepareFinish{" +
                "gameId='" + gameId + '\'' +
                ", battleId='" + battleId + '\'' +
                '}';
    }
}
