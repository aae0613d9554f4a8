package com.heytap.vip.sdk.mvvm.model.data;

import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.proxy.entity.LinkDataAccount;

/**
 * The member operations offered to a device.
 */
@Keep
public class VIPNewOperationInfoResult {

    /**
     * One member kind with its icon, prompt and link, and an optional linked description.
     */
    @Keep
    public static class OperationInfo {
        public String vipName;
        public String prompt;
        public String icon;
        public LinkDataAccount link;
        public OperationData operationData;
    }

    @Keep
    public static class OperationData {
        public LinkedText neiRongMiaoShuText;
    }

    /**
     * A text and where tapping it leads.
     */
    @Keep
    public static class LinkedText {
        public String value;
        public LinkDataAccount link;
    }
}
