package com.heytap.vip.sdk.mvvm.model.data;

import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.proxy.entity.LinkDataAccount;

import java.util.List;

/**
 * The member info of an account, as the VIP server returns it and as it is cached.
 */
@Keep
public class VIPInfo {
    public boolean isVip;
    public String userName;
    public String avatar;
    public String ssoid;
    /** Text shown on the card when no other message applies. */
    public String prompt;
    public String buttonName;
    public String portalUrl;
    public String payUrl;
    public List<VipType> vipTypes;

    /**
     * One kind of membership the account has or had.
     */
    @Keep
    public static class VipType {
        /** Set once the membership has expired. */
        public String hasExpiredDays;
    }

    /**
     * A bar that points the user at one function, with its text and link.
     */
    @Keep
    public static class FunctionGuideBar {
        public String guideText;
        public String buttonText;
        public LinkDataAccount linkInfo;
    }
}
