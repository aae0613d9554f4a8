/*
 * Holds the battle settings of one game, keyed by id and package name: battle mode, settlement
 * method, team strategy, team and player counts, and rank unit and rule. All fields are boxed and
 * unchecked, so any of them may be null or hold a code that no enum defines.
 */
package com.heytap.cdo.jits.domain.dto;

import io.protostuff.Tag;

public class GameKeyInfo {

    /**
     * protostuff numbers these fields 6 to 14; the numbers, not the names, identify fields in
     * encoded data, so they must not change.
     */
    @Tag(6)
    private Long id;

    @Tag(7)
    private String pkgName;

    /**
     * The Integer codes here can be checked with the isValid methods of the common enums, which
     * reject null.
     */
    @Tag(8)
    private Integer battleMode;

    @Tag(9)
    private Integer settleMethod;

    @Tag(10)
    private Integer teamStrategy;

    @Tag(11)
    private Integer teamNum;

    @Tag(12)
    private Integer playerNum;

    @Tag(13)
    private Integer rankUnit;

    @Tag(14)
    private Integer rankRule;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public Integer getBattleMode() {
        return battleMode;
    }

    public void setBattleMode(Integer battleMode) {
        this.battleMode = battleMode;
    }

    public Integer getSettleMethod() {
        return settleMethod;
    }

    public void setSettleMethod(Integer settleMethod) {
        this.settleMethod = settleMethod;
    }

    public Integer getTeamStrategy() {
        return teamStrategy;
    }

    public void setTeamStrategy(Integer teamStrategy) {
        this.teamStrategy = teamStrategy;
    }

    public Integer getTeamNum() {
        return teamNum;
    }

    public void setTeamNum(Integer teamNum) {
        this.teamNum = teamNum;
    }

    public Integer getPlayerNum() {
        return playerNum;
    }

    public void setPlayerNum(Integer playerNum) {
        this.playerNum = playerNum;
    }

    public Integer getRankUnit() {
        return rankUnit;
    }

    public void setRankUnit(Integer rankUnit) {
        this.rankUnit = rankUnit;
    }

    public Integer getRankRule() {
        return rankRule;
    }

    public void setRankRule(Integer rankRule) {
        this.rankRule = rankRule;
    }
}
