/*
 * Protostuff response for the joint-operation user login, shaped like LoginRsp but carrying app
 * info in place of proxy nodes; error code and message are strings and every field starts as null.
 */
package com.heytap.instant.game.web.proto.login;

import io.protostuff.Tag;

/**
 * 联运接入用户登录接口
 *
 */
public class UserInfoForStandAloneGRsp {

    @Tag(1)
    private String errCode;

    @Tag(2)
    private String errMsg;

    @Tag(3)
    private UserBasicInfoP userInfo;

    /**
     * Tag 4 here holds app info, while LoginRsp uses the same tag number for its proxy node list.
     */
    @Tag(4)
    private AppInfoP appInfo;

    /**
     * Prints every field, with nested objects rendered through their own toString.
     */
    @Override
    public String toString() {
        return "UserInfoForStandAloneGRsp{" +
                "errCode='" + errCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", userInfo=" + userInfo +
                ", appInfo=" + appInfo +
                '}';
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public UserBasicInfoP getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserBasicInfoP userInfo) {
        this.userInfo = userInfo;
    }

    public AppInfoP getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfoP appInfo) {
        this.appInfo = appInfo;
    }
}
