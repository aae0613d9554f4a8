/*
 * Separates single-player games, code 1, from battle games, code 2, each with a description.
 */
package com.heytap.cdo.jits.domain.common;

/**
 * 未来JITS游戏类型
 */
public enum GameType {

    SINGLE_PLAYER_GAME(1, "单人游戏"),
    BATTLE_GAME(2, "对战游戏");

    private int mode;
    private String desc;

    GameType(int mode, String desc) {
        this.mode = mode;
        this.desc = desc;
    }

    /**
     * Returns false for null; otherwise compares the unboxed value with each constant's code, e.g.
     * 2 matches BATTLE_GAME.
     */
    public static boolean isValid(Integer mode) {
        if (mode == null) {
            return false;
        }
        for (GameType type : GameType.values()) {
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
