/*
 * Carries the result of matchmaking back to a client as one protostuff message: where to connect
 * (the table info), who is on which side (the battle camps), game details, a battle ID, a numeric
 * type, a first-entry flag and a result code. Each field's @Tag number is its identity on the
 * wire, so renumbering or reusing a tag breaks decoding against peers built with the old numbers.
 * The class also implements Serializable, so it can go through plain Java serialization as well.
 */
package com.heytap.game.instant.platform.proto.common;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

public class MatchResultDtoP implements Serializable {
    /**
     * tableinfo
     */
    @Tag(1)
    private TableInfoDtoP tableInfoDto;

    /**
     * battlecamp
     */
    @Tag(2)
    private List<BattleCampDtoP> battleCampDtoList;

    /**
     * gameinfo
     */
    @Tag(3)
    private GameInfoDtoP gameInfoDto;
    /**
     * battleID
     */
    @Tag(4)
    private String battleID;

    /**
     * Primitive int, so an unset type reads back as 0 and cannot be told apart from an explicit 0.
     */
    @Tag(5)
    private int type;

    /**
     * 是否第一次进入游戏
     */
    @Tag(6)
    private boolean firstEnterGame;

    /**
     * 结果码
     */
    @Tag(7)
    private Integer code;

    public TableInfoDtoP getTableInfoDto() {
        return tableInfoDto;
    }

    public void setTableInfoDto(TableInfoDtoP tableInfoDto) {
        this.tableInfoDto = tableInfoDto;
    }

    public List<BattleCampDtoP> getBattleCampDtoList() {
        return battleCampDtoList;
    }

    public void setBattleCampDtoList(List<BattleCampDtoP> battleCampDtoList) {
        this.battleCampDtoList = battleCampDtoList;
    }

    public GameInfoDtoP getGameInfoDto() {
        return gameInfoDto;
    }

    public void setGameInfoDto(GameInfoDtoP gameInfoDto) {
        this.gameInfoDto = gameInfoDto;
    }

    public String getBattleID() {
        return battleID;
    }

    public void setBattleID(String battleID) {
        this.battleID = battleID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Bean-style tools derive a property named isFirstEnterGame from this getter and setter pair,
     * while the backing field is firstEnterGame.
     */
    public boolean getIsFirstEnterGame() {
        return firstEnterGame;
    }

    public void setIsFirstEnterGame(boolean firstEnterGame) {
        this.firstEnterGame = firstEnterGame;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // The result code is wrapped in single quotes even though it is an Integer, so an unset
        // code prints as 'null'.
        return "MatchResultDtoP{" +
                "tableInfoDto=" + tableInfoDto +
                ", battleCampDtoList=" + battleCampDtoList +
                ", gameInfoDto=" + gameInfoDto +
                ", battleID='" + battleID + '\'' +
                ", type=" + type +
                ", firstEnterGame=" + firstEnterGame +
                ", code='" + code + "'" +
                '}';
    }
}
