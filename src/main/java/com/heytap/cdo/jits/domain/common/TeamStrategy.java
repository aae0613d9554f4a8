/*
 * Says whether players fight as teams, code 1, or each on their own, code 2.
 */
package com.heytap.cdo.jits.domain.common;

/**
 * 组队策略
 */
public enum TeamStrategy {

    TEAM_BATTLE(1, "组队作战"),
    ALONE(2, "各自为战");

    private int mode;
    private String desc;

    TeamStrategy(int mode, String desc) {
        this.mode = mode;
        this.desc = desc;
    }

    /**
     * Null returns false; otherwise the unboxed code must match one of the two constants.
     */
    public static boolean isValid(Integer mode) {
        if (mode == null) {
            return false;
        }
        for (TeamStrategy type : TeamStrategy.values()) {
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
