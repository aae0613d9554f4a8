/*
 * Gives each conversation message kind a string code, grouped by tens: 0–1, 10–11, 20–22 and
 * 30–32.
 */
package com.heytap.game.instant.platform.proto.common;

public enum  ConversationTypeEnum {

    COMMON("0"),
    MSG_IMG("1"),

    INVITE("10"),
    BATTLE_RESULT("11"),

    TIPS_VOICE("20"),
    TIPS_REVOKE("21"),
    TIPS_IMG_ILL("22"),

    SYSTEM_HELLO_MSG("30"),
    HEALING_MSG("31"),
    SYSTEM_MSG("32")


    ;

    String type;

    public String getType() {
        return type;
    }

    /**
     * Each enum constant is a single shared instance, so a change made here is seen everywhere
     * that constant is used.
     */
    public void setType(String type) {
        this.type = type;
    }

    ConversationTypeEnum(String type){
        this.type = type;
    }
}
