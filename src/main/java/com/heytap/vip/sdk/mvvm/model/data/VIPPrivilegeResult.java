/*
 * Holds the privilege list a channel's server answer carried; each entry pairs an icon path and
 * display text with the ClickInfo of its button.
 */
package com.heytap.vip.sdk.mvvm.model.data;

import com.platform.usercenter.basic.annotation.Keep;

import java.util.List;

/**
 * The member privileges offered on a channel.
 */
@Keep
public class VIPPrivilegeResult {
    /**
     * The getter hands back this field itself, so callers share the list and see null if it was
     * never set.
     */
    private List<PrivilegeInfo> privilegeList;

    public List<PrivilegeInfo> getPrivilegeList() {
        return privilegeList;
    }

    /**
     * One privilege: its icon, title, introduction and button.
     */
    @Keep
    public static class PrivilegeInfo {
        private String imgPath;
        private String title;
        private String introduction;
        /**
         * Label, link and feedback flag of the entry's button.
         */
        private ClickInfo clickButtonInfo;

        public String getImgPath() {
            return imgPath;
        }

        public String getTitle() {
            return title;
        }

        public String getIntroduction() {
            return introduction;
        }

        public ClickInfo getClickButtonInfo() {
            return clickButtonInfo;
        }
    }
}
