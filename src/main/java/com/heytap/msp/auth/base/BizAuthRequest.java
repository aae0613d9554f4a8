package com.heytap.msp.auth.base;

import java.io.Serializable;

/**
 * Asks for an authorization: the scope asked for and the business that asks.
 */
public class BizAuthRequest implements Serializable {

    private final String scope;
    private final String bizNo;

    public BizAuthRequest(String scope, String bizNo) {
        this.scope = scope;
        this.bizNo = bizNo;
    }
}
