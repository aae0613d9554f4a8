package com.platform.usercenter.uws.core.exception;

/**
 * The call is not served in this app.
 */
public class UwsNotImplementException extends Exception {

    public UwsNotImplementException(String message) {
        super(message);
    }
}
