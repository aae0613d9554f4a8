/*
 * A text popup: the PopupRsp fields plus one button stored at tag 101.
 */
package com.heytap.instant.game.web.proto.popup;

import io.protostuff.Tag;

public class TextPopupRsp extends PopupRsp {
    @Tag(101)
    private ButtonRsp buttonRsp;

    public ButtonRsp getButtonRsp() {
        return buttonRsp;
    }
}
