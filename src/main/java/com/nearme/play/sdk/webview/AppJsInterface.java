/*
 * Exposes three string getters to page JavaScript as @JavascriptInterface methods; each reads a
 * value through a helper using the stored context, logs it under one debug tag and returns it.
 */
package com.nearme.play.sdk.webview;

import app.instant.PlatformDebugUtil;
import app.instant.QGLog;

import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.nearme.common.util.DeviceUtil;

public class AppJsInterface {

    protected Context context;

    public AppJsInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public String getLoginInfo() {
        String token = PlatformDebugUtil.getAccountToken(this.context);
        String model = Build.MODEL;
        QGLog.logDebug("Instant_JsInterface", token + ";" + model);
        // The page receives the token and the device model joined by a semicolon, so it must split
        // on the first semicolon to separate them.
        return token + ";" + model;
    }

    @JavascriptInterface
    public String getImei() {
        String imei = PlatformDebugUtil.getDeviceId(this.context);
        QGLog.logDebug("Instant_JsInterface", "getImei:" + imei);
        return imei;
    }

    @JavascriptInterface
    public String getOpenId() {
        String openId = DeviceUtil.getOpenIdSync();
        QGLog.logDebug("Instant_JsInterface", "getOpenid:" + openId);
        return openId;
    }
}
