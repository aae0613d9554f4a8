package com.heytap.usercenter.accountsdk.model;

/**
 * The signed-in account as the account service hands it out.
 */
public class AccountEntity {

    public String accountName;
    public String authToken;
    public String ssoid;
    public String deviceId;
}
