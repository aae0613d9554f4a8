package com.heytap.msp.account.bean;

/**
 * The token of the signed-in account.
 */
public class AuthToken {

    private String token;

    public AuthToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
