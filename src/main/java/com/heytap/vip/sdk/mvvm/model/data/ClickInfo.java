package com.heytap.vip.sdk.mvvm.model.data;

import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.proxy.entity.LinkDataAccount;

/**
 * A button the server describes: its label, image, place, link, and whether a click is fed back.
 */
@Keep
public class ClickInfo {
    private String buttonId;
    private String label;
    private String imgPath;
    private String position;
    /** "YES" when a click is to be uploaded as feedback. */
    private String feedBack;
    private LinkDataAccount linkInfo;

    public String getButtonId() {
        return buttonId;
    }

    public String getLabel() {
        return label;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getPosition() {
        return position;
    }

    public String getFeedBack() {
        return feedBack;
    }

    public LinkDataAccount getLinkInfo() {
        return linkInfo;
    }
}
