/*
 * Maps codes 1 and 2 to the two application kinds, each with a description, and converts codes
 * back to constants.
 */
package com.heytap.cdo.jits.domain.common;

/**
 * 未来JITS应用类型
 */
public enum AppType {

    APP(1, "应用"),
    GAME(2, "游戏");

    private int mode;
    private String desc;

    AppType(int mode, String desc) {
        this.mode = mode;
        this.desc = desc;
    }

    /**
     * Null returns false; otherwise the code is unboxed and compared with each constant's code, so
     * 2 passes and 5 fails.
     */
    public static boolean isValid(Integer mode) {
        if (mode == null) {
            return false;
        }
        for (AppType type : AppType.values()) {
            if (type.getMode() == mode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unknown codes return null rather than throwing, e.g. getType(3), so callers must check the
     * result.
     */
    public static AppType getType(int mode) {
        if (APP.getMode() == mode) {
            return APP;
        }
        if (GAME.getMode() == mode) {
            return GAME;
        }
        return null;
    }

    public int getMode() {
        return mode;
    }

    public String getDesc() {
        return desc;
    }

}
