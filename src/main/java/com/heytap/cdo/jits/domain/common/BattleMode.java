/*
 * Lists the two battle modes, one-versus-one as code 1 and many-versus-many as code 2, with a
 * description for each.
 */
package com.heytap.cdo.jits.domain.common;

/**
 * 对战模式
 */
public enum BattleMode {

    ONE_TO_ONE(1, "1对1"),
    MANY_TO_MANY(2, "多对多");

    private int mode;
    private String desc;

    BattleMode(int mode, String desc) {
        this.mode = mode;
        this.desc = desc;
    }

    /**
     * Null yields false; any other value passes only if it equals a constant's code.
     */
    public static boolean isValid(Integer mode) {
        if (mode == null) {
            return false;
        }
        for (BattleMode type : BattleMode.values()) {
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
