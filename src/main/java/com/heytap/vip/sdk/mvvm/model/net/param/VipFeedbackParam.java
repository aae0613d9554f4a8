package com.heytap.vip.sdk.mvvm.model.net.param;

import com.platform.usercenter.basic.annotation.Keep;

/**
 * Body of a privilege feedback upload: where the click came from, the message and the button.
 */
@Keep
public class VipFeedbackParam {
    final String source;
    final String messageId;
    final String buttonId;

    public VipFeedbackParam(String source, String messageId, String buttonId) {
        this.source = source;
        this.messageId = messageId;
        this.buttonId = buttonId;
    }
}
