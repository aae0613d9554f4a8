package com.heytap.msp.auth.base;

/**
 * Answer of an authorization: whether it was granted.
 */
public class BizAuthResponse {

    public boolean authorized;
}
