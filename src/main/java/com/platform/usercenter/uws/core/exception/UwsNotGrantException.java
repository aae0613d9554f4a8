package com.platform.usercenter.uws.core.exception;

/**
 * The calling page is not trusted enough for the call.
 */
public class UwsNotGrantException extends Exception {

    public UwsNotGrantException(String message) {
        super(message);
    }
}
