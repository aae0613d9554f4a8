package com.heytap.msp.bean;

/**
 * The answer to a call as its caller gets it: the code (0 is success), the message and the data
 * read into its type.
 */
public class BizResponse<T> {

    private final int code;
    private final String message;
    private final T data;

    public BizResponse(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
