/*
 * Lists five buoy display styles, each with a numeric type code and a Chinese display name, and
 * maps a code back to its constant.
 */
package com.heytap.instant.game.web.proto.gamelist.enums;

public enum BuoyType {
    /**
     * 1:浮标样式
     */
    BUOY(1,"浮标"),
    /**
     * 2:OPPO会员条样式
     */
    OPPO_VIP_FRAME(2,"OPPO会员条"),
    /**
     * 3:悬浮框样式
     */
    FLOATING_FRAME(3,"悬浮框"),
    /**
     * 4:随机玩样式
     */
    RANDOM_PLAY_FRAME(4,"随机玩"),
    /**
     * 5:快速返回样式
     */
    QUICK_RETURN(5,"快速返回");

    private int type;

    private String name;

    BuoyType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Scans every constant in order and returns the first whose code matches. An unknown code such
     * as 0 or 6 yields null, so callers must check the result before use.
     */
    public static BuoyType getModelType(int type) {
        BuoyType[] modelTypes = BuoyType.values();
        for (BuoyType value : modelTypes) {
            if (value.getType() == type) {
                return value;
            }
        }
        return null;
    }
}
