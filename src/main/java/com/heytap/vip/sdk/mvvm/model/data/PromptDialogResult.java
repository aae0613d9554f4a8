package com.heytap.vip.sdk.mvvm.model.data;

import com.platform.usercenter.basic.annotation.Keep;

/**
 * A prompt the server asks to show. Style "1" is a title, text and button; style "2" is a
 * clickable image.
 */
@Keep
public class PromptDialogResult {
    public String messageId;
    public String style;
    public String messageTitle;
    public String messageText;
    /** The picture the prompt shows. */
    public String imgPath;
    public ClickInfo clickButtonInfo;
    public ClickInfo closeButtonInfo;
}
