package com.nearme.instant.dispatcher.response;

/**
 * The result codes a dispatch request answers with; 1 is success, as in the instant router.
 */
public enum Response {
    SUCCESS(1, "success"),
    FAIL(0, "fail"),
    DENIED(-1, "permission denied");

    private final int code;
    private final String msg;

    Response(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
