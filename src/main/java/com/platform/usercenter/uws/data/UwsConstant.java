package com.platform.usercenter.uws.data;

/**
 * Constants of the UWS web bridge.
 */
public final class UwsConstant {

    public static final String TAG = "Uws";

    private UwsConstant() {
    }
}
