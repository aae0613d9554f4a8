/*
 * Marks whether play is single-player, value 1, or battle, value 2; the codes and descriptions
 * match GameType, but the field is named value.
 */
package com.heytap.cdo.jits.domain.common;

/**
 * 可否对战类型
 */
public enum PlayType {
    SINGLE(1, "单人游戏"),
    BATTLE(2, "对战游戏");

    private int value;
    private String desc;

    PlayType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    /**
     * Null is invalid; any other value is valid only when it is 1 or 2.
     */
    public static boolean isValid(Integer value) {
        if (value == null) {
            return false;
        }
        for (PlayType type : PlayType.values()) {
            if (type.getValue() == value) {
                return true;
            }
        }
        return false;
    }

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }


}
