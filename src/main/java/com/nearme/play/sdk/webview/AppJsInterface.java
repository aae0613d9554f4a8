package com.nearme.play.sdk.webview;

import app.instant.AccountUtil;
import app.instant.QGLog;

import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;

public class AppJsInterface {

    protected Context context;

    public AppJsInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public String getLoginInfo() {
        String token = AccountUtil.getLoginInfo(this.context);
        String model = Build.MODEL;
        QGLog.logDebug("Instant_JsInterface", token + ";" + model);
        return token + ";" + model;
    }

    @JavascriptInterface
    public String getImei() {
        String imei = AccountUtil.getImei(this.context);
        QGLog.logDebug("Instant_JsInterface", "getImei:" + imei);
        return imei;
    }

    @JavascriptInterface
    public String getOpenId() {
        String openId = AccountUtil.getOpenId();
        QGLog.logDebug("Instant_JsInterface", "getOpenid:" + openId);
        return openId;
    }
}
