package com.heytap.vip.sdk.mvvm.model.data;

import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.proxy.entity.LinkDataAccount;

import java.util.List;

/**
 * What the VIP card shows besides the account: login reminders and member entrances.
 */
@Keep
public class VIPCardOperationResult {
    public OperationInfo data;

    @Keep
    public static class OperationInfo {
        public List<LoginRemindListBean> loginRemindList;
        public List<VipEntranceListBean> vipEntranceList;

        /**
         * A line of text that asks the user to sign in, with where it leads.
         */
        @Keep
        public static class LoginRemindListBean {
            public int id;
            public String content;
            public LinkDataAccount linkInfo;
        }

        /**
         * An entrance to a member function: title, button and pictures, with their colours.
         */
        @Keep
        public static class VipEntranceListBean {
            public String title;
            public String titleFontColor;
            public String buttonText;
            public String buttonTextFontColor;
            public String contentImgPath;
            public String buttonImgPath;
        }
    }
}
