/*
 * Holds the signed-in user's public profile and turns it into JSON through the shared Gson of
 * GsonUtil.
 */
package com.heytap.usercenter.accountsdk.model;

import com.heytap.usercenter.accountsdk.utils.GsonUtil;

/**
 * Public profile of the signed-in user.
 */
public class BasicUserInfo {

    public String userName;
    public String accountName;
    public String avatarUrl;
    public String country;
    public String classifyByAge;

    /**
     * The field names become the JSON keys, and a default Gson leaves null fields out.
     */
    public String toJson() {
        return GsonUtil.toJson(this);
    }
}
