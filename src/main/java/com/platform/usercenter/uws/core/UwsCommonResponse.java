package com.platform.usercenter.uws.core;

import com.platform.usercenter.basic.annotation.Keep;

/**
 * Result of a native step a web call waits for: success with its data, or failure.
 */
@Keep
public class UwsCommonResponse<T> {

    public final boolean success;
    public final T data;

    private UwsCommonResponse(boolean success, T data) {
        this.success = success;
        this.data = data;
    }

    public static <T> UwsCommonResponse<T> successCreate(T data) {
        return new UwsCommonResponse<>(true, data);
    }

    public static <T> UwsCommonResponse<T> fail() {
        return new UwsCommonResponse<>(false, null);
    }
}
