package com.heytap.msp.account.bean;

/**
 * The country the signed-in account is registered in.
 */
public class AccountCountry {

    private String accountCountry;

    public AccountCountry(String accountCountry) {
        this.accountCountry = accountCountry;
    }

    public String getAccountCountry() {
        return accountCountry;
    }
}
