package com.platform.usercenter.uws.core.exception;

/**
 * The call's parameters are missing or wrong.
 */
public class UwsParamException extends Exception {

    public UwsParamException(String message) {
        super(message);
    }
}
