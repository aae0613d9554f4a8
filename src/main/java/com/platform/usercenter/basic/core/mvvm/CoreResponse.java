package com.platform.usercenter.basic.core.mvvm;

import com.platform.usercenter.basic.annotation.Keep;

/**
 * Envelope of a user-center server answer, read from JSON: the code, the success flag, the
 * payload and, on failure, the error.
 */
@Keep
public class CoreResponse<T> {

    public int code;
    public boolean success;
    public T data;
    public ErrorResp error;

    public boolean isSuccess() {
        return success;
    }

    /**
     * The error part of a failed answer.
     */
    @Keep
    public static class ErrorResp {
        public int code;
        public String message;
    }
}
