/*
 * Serializable parameter bean holding one flag, showOPLogin; AccountRequestFactory turns it into
 * JSON to use as the method parameters of a reqToken request.
 */
package com.heytap.msp.account.bean;

import java.io.Serializable;

public class AccountRequest implements Serializable {
    private boolean showOPLogin;

    public AccountRequest() {
    }

    public AccountRequest(boolean showOPLogin) {
        this.showOPLogin = showOPLogin;
    }

    public boolean isShowOPLogin() {
        return showOPLogin;
    }

    public void setShowOPLogin(boolean showOPLogin) {
        this.showOPLogin = showOPLogin;
    }
}
