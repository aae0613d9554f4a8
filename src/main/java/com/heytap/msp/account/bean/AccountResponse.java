package com.heytap.msp.account.bean;

/**
 * Answer of a sign-in: the account's name and token.
 */
public class AccountResponse {

    public String userName;
    public String token;

    public AccountResponse(String userName, String token) {
        this.userName = userName;
        this.token = token;
    }
}
