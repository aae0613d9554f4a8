/*
 * Holds the four string values a client sends to log a player into a table: the player ID, the
 * table ID, the table token and the game ID. Protostuff serializes each field by its @Tag number,
 * so those numbers, not the field names, must stay fixed for peers to read the message.
 */
package com.heytap.game.instant.battle.proto.login;

import io.protostuff.Tag;

public class LoginGameReq {
    //玩家ID
    @Tag(1)
    private String playerId;
    //桌子ID
    @Tag(2)
    private String tblId;
    //token
    @Tag(3)
    private String tblToken;
    //开放平台获取的gameId
    @Tag(4)
    private String gameId;

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getTblId() {
        return tblId;
    }

    public void setTblId(String tblId) {
        this.tblId = tblId;
    }

    public String getTblToken() {
        return tblToken;
    }

    public void setTblToken(String tblToken) {
        this.tblToken = tblToken;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public String toString() {
        // None of the four fields has a default, so any value left unset prints as null here.
        return "LoginGameReq{" +
                "playerId='" + playerId + '\'' +
                ", tblId='" + tblId + '\'' +
                ", tblToken='" + tblToken + '\'' +
                ", gameId='" + gameId + '\'' +
                '}';
    }
}
