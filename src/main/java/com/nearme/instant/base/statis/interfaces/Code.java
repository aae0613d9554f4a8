/*
 * Enumerates error kinds, each bound to a fixed integer from 1000 to 1007 that getCode returns.
 */
package com.nearme.instant.base.statis.interfaces;

public enum Code {
    ERROR_PARAMS(1000), ERROR_NOT_INIT(1001), ERROR_APPLICATION_NOT_FOUND(1002), ERROR_UPLOAD(
            1003), ERROR_CTA(1004), ERROR_NOT_SUPPORT(1005), ERROR_CALLBACK_NOT_SET(
            1006), ERROR_UN_EXCEPT(1007);

    /**
     * Public and non-final, so it can be read or changed directly as well as through getCode.
     */
    public int code;

    private Code(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }


}
