/*
 * Defines how a battle leaderboard orders results: code 1 ranks larger values higher, code 2 ranks
 * smaller values higher.
 */
package com.heytap.cdo.jits.domain.common;

/**
 * 对战排行榜中排名规则
 */
public enum BattleRankRule {

    BIGGER_NUMBER(1, "数值越大排名越高"),
    SMALLER_NUMBER(2, "数值越小排名越高");

    private int mode;
    private String desc;

    BattleRankRule(int mode, String desc) {
        this.mode = mode;
        this.desc = desc;
    }

    /**
     * Null is invalid; otherwise the unboxed code must equal 1 or 2 to pass.
     */
    public static boolean isValid(Integer mode) {
        if (mode == null) {
            return false;
        }
        for (BattleRankRule type : BattleRankRule.values()) {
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

}
