/*
 * Protostuff login response pairing an error code and message with the user's basic info and a
 * list of proxy nodes; all four fields are set and read through plain accessors and start as null.
 */
package com.heytap.instant.game.web.proto.login;

import io.protostuff.Tag;

import java.util.List;

/**
 * pb序列化
 *
 */
public class LoginRsp {

    /**
     * Kept as a String, the same type that ResponseKey.code() returns.
     */
    @Tag(1)
    private String errCode;

    @Tag(2)
    private String errMsg;

    @Tag(3)
    private UserBasicInfoP userInfo;

    /**
     * Null until setProxyNode is called; no empty-list default is applied.
     */
    @Tag(4)
    private List<NodeInfoP> proxyNode;


    @Override
    public String toString() {
        return "LoginRsp{" +
                "errCode='" + errCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", userInfo=" + userInfo +
                ", proxyNode=" + proxyNode +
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

    public List<NodeInfoP> getProxyNode() {
        return proxyNode;
    }

    public void setProxyNode(List<NodeInfoP> proxyNode) {
        this.proxyNode = proxyNode;
    }
}
