/*
 * Gives the unit of a battle leaderboard value, score, seconds or meters, as codes 1 to 3, with a
 * validity check and a code-to-constant lookup.
 */
package com.heytap.cdo.jits.domain.common;

/**
 * 对战排行榜中单位
 */
public enum BattleRankUnit {

    SCORE(1, "分数"),
    SECOND(2, "秒"),
    METER(3, "米");

    private int mode;
    private String desc;

    BattleRankUnit(int mode, String desc) {
        this.mode = mode;
        this.desc = desc;
    }

    public static boolean isValid(Integer mode) {
        if (mode == null) {
            return false;
        }
        for (BattleRankUnit type : BattleRankUnit.values()) {
            if (type.getMode() == mode) {
                return true;
            }
        }
        return false;
    }

    public int getMode() {
        return mode;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Null and codes outside 1 to 3 return null; the switch repeats the constructor codes by hand,
     * so adding a constant needs a new case here too.
     */
    public static BattleRankUnit get(Integer mode) {
        if (mode == null) {
            return null;
        }
        switch (mode) {
            case 1:
                return SCORE;
            case 2:
                return SECOND;
            case 3:
                return METER;
            default:
                return null;
        }
    }
}
