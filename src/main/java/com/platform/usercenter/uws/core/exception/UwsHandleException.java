package com.platform.usercenter.uws.core.exception;

/**
 * The executor could not carry out the call.
 */
public class UwsHandleException extends Exception {

    public UwsHandleException(String message) {
        super(message);
    }
}
