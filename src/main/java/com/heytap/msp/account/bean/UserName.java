package com.heytap.msp.account.bean;

/**
 * The name of the signed-in account.
 */
public class UserName {

    private String userName;

    public UserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
