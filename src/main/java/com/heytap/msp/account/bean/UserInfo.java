/*
 * Serializable holder pairing an account token with the SDK's basic user info; toString renders
 * the info through toJson and prints null when it is absent.
 */
package com.heytap.msp.account.bean;

import com.heytap.usercenter.accountsdk.model.BasicUserInfo;

import java.io.Serializable;

public class UserInfo implements Serializable {

    public String token;
    public BasicUserInfo userInfo;

    @Override
    public String toString() {
        return "UserInfo{" +
                ", token='" + token + '\'' +
                ", userInfo=" + (userInfo == null ? null : userInfo.toJson()) +
                '}';
    }
}
