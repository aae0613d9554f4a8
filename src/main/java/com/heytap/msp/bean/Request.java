package com.heytap.msp.bean;

import java.io.Serializable;

/**
 * A business call on its way: the call and the business it belongs to.
 */
public class Request implements Serializable {

    private final BizRequest bizRequest;
    private final String bizNo;

    public Request(BizRequest bizRequest, String bizNo) {
        this.bizRequest = bizRequest;
        this.bizNo = bizNo;
    }

    public BizRequest getBizRequest() {
        return bizRequest;
    }

    public String getBizNo() {
        return bizNo;
    }
}
