/*
 * Extends PopupRsp with a left and a right ButtonRsp, serialized at tags 101 and 102.
 */
package com.heytap.instant.game.web.proto.popup;

import io.protostuff.Tag;

public class RefundPopupRsp extends PopupRsp {

    /**
     * Each button may be null independently, because the setters accept whatever reference they
     * are given.
     */
    @Tag(101)
    private ButtonRsp leftButton;

    @Tag(102)
    private ButtonRsp rightButton;

    public ButtonRsp getLeftButton() {
        return leftButton;
    }

    public void setLeftButton(ButtonRsp leftButton) {
        this.leftButton = leftButton;
    }

    public ButtonRsp getRightButton() {
        return rightButton;
    }

    public void setRightButton(ButtonRsp rightButton) {
        this.rightButton = rightButton;
    }

    @Override
    public String toString() {
        // Puts super.toString() under the label father ahead of this class's fields, so the
        // inherited popup fields also appear in log output.
        return "RefundPopupRsp{" +
                "father=" + super.toString() +
                "leftButton=" + leftButton +
                ", rightButton=" + rightButton +
                '}';
    }
}
