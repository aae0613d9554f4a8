/*
 * Serializable wrapper for one BizRequest fixed at construction. The constructor does not check
 * it, so the reference may be null.
 */
package com.heytap.msp.bean;

import java.io.Serializable;

/**
 * A business call on its way.
 */
public class Request implements Serializable {

    private final BizRequest bizRequest;

    public Request(BizRequest bizRequest) {
        this.bizRequest = bizRequest;
    }

    public BizRequest getBizRequest() {
        return bizRequest;
    }
}
