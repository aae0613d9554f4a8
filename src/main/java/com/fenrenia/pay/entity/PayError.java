/*
 * Lists the kinds of pay failure. Each kind pairs a Chinese message with a numeric type from 1 to
 * 5, which is not its ordinal of 0 to 4.
 */
package com.fenrenia.pay.entity;

public enum PayError {

    LoginError("账号异常", 1), ChangeOrderError("获取支付订单异常", 2), PaySDKError("支付sdk异常", 3),
    ParamsError("支付参数异常", 4), PayPluginError("支付插件异常", 5);

    private String message;
    private int type;

    PayError(String message, int type) {

        this.message = message;
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }
}
