/*
 * Chooses how a game is settled: code 1 by win, lose or draw, code 2 by ranking alone with no
 * winner.
 */
package com.heytap.cdo.jits.domain.common;

/**
 * 结算规则
 */
public enum SettleMethod {

    WIN_OR_LOSE(1, "胜负平"),
    RANK(2, "没有胜负，只算排行");

    private int mode;
    private String desc;

    SettleMethod(int mode, String desc) {
        this.mode = mode;
        this.desc = desc;
    }

    /**
     * Null returns false; 1 and 2 return true, and every other code returns false.
     */
    public static boolean isValid(Integer mode) {
        if (mode == null) {
            return false;
        }
        for (SettleMethod type : SettleMethod.values()) {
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
