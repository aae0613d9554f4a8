/*
 * A popup button: its label, an action type and the content that action uses.
 */
package com.heytap.instant.game.web.proto.popup;

import io.protostuff.Tag;

public class ButtonRsp {
    @Tag(1)
    private String buttonName;

    /**
     * 1 为跳转
     */
    @Tag(2)
    private Integer type;

    /**
     * Read together with type: when type is 1 this is what the jump goes to.
     */
    @Tag(3)
    private String jumpContent;

    public String getButtonName() {
        return buttonName;
    }

    /**
     * Boxed, so null when absent.
     */
    public Integer getType() {
        return type;
    }

    public String getJumpContent() {
        return jumpContent;
    }

    @Override
    public String toString() {
        return "ButtonRsp{" +
                "buttonName='" + buttonName + '\'' +
                ", type=" + type +
                ", jumpContent='" + jumpContent + '\'' +
                '}';
    }
}
