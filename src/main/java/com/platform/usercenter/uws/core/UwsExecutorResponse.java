package com.platform.usercenter.uws.core;

import android.text.TextUtils;

import com.heytap.webview.extension.jsapi.d;
import com.heytap.webview.extension.protocol.JsApiResponse;
import com.heytap.webview.extension.protocol.a_2;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.tools.log.UCLogUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: JsApi 原生返回方法,未登录和无权限的返回code分别为 -2 和 -3 ;
 */
@Keep
public class UwsExecutorResponse {

    public static final String MSG_FAIL = "fail";
    public static final String MSG_NO_LOGIN = "not login";
    public static final String MSG_NO_PERMISSION = "not Permission";

    /**
     * Server failure code, distinct from the 5999 that invokeFail uses.
     */
    public static final int CODE_HANDLE_FAIL = 500;
    public static final int CODE_NO_LOGIN = -2;
    public static final int CODE_NO_PERMISSION = -3;

    /**
     * Uses the SUCCESS message as msg and adds no extra fields.
     */
    public static void invokeSuccess(d response) {
        invokeSuccess(response, JsApiResponse.SUCCESS.message());
    }

    public static void invokeSuccess(d response, String msg) {
        invokeSuccess(response, msg, null);
    }

    public static void invokeSuccess(d response, JSONObject jsonObject) {
        invokeComm(response, JsApiResponse.SUCCESS.code(), JsApiResponse.SUCCESS.message(), jsonObject);
    }

    public static void invokeSuccess(d response, String msg, JSONObject jsonObject) {
        invokeComm(response, JsApiResponse.SUCCESS.code(), msg, jsonObject);
    }

    public static void invokeFail(d response) {
        invokeFail(response, MSG_FAIL);
    }

    public static void invokeFail(d response, String msg) {
        invokeFail(response, msg, null);
    }

    public static void invokeServerFail(d response, String msg, JSONObject jsonObject) {
        invokeComm(response, CODE_HANDLE_FAIL, msg, jsonObject);
    }

    public static void invokeFail(d response, String msg, JSONObject jsonObject) {
        invokeComm(response, 5999, msg, jsonObject);
    }

    /**
     * Does nothing when response is null. A null msg becomes "". Code and msg are added first,
     * then each key of jsonObject. A key that throws JSONException is logged and skipped, and the
     * remaining keys are still added.
     */
    public static void invokeComm(d response, int code, String msg, JSONObject jsonObject) {
        if (response == null) {
            return;
        }
        if (msg == null) {
            msg = "";
        }
        a_2 jsonBuilder = a_2.b().a(code).a(msg);
        if (jsonObject != null) {
            for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
                String key = iter.next();
                try {
                    jsonBuilder.a(key, jsonObject.get(key));
                } catch (JSONException e) {
                    UCLogUtil.e(e);
                }
            }
        }
        response.a(jsonBuilder.a());
    }

    public static void invokeIllegalArgument(d response) {
        if (response == null) {
            return;
        }
        // Sends the preset ILLEGAL_ARGUMENT response as is, with no custom message.
        response.a(JsApiResponse.ILLEGAL_ARGUMENT);
    }

    public static void invokeNoLogin(d response) {
        if (response == null) {
            return;
        }
        response.a(a_2.b().a(CODE_NO_LOGIN).a(MSG_NO_LOGIN).a());
    }

    public static void invokeNoPermission(d response) {
        invokeNoPermission(response, "");
    }

    /**
     * Non-empty tips are appended after a colon, so tips "camera" gives "not Permission:camera".
     * Empty or null tips give "not Permission".
     */
    public static void invokeNoPermission(d response, String tips) {
        if (response == null) {
            return;
        }
        String msg = "";
        if (!TextUtils.isEmpty(tips)) {
            msg = MSG_NO_PERMISSION + ":" + tips;
        } else {
            msg = MSG_NO_PERMISSION;
        }
        response.a(a_2.b().a(CODE_NO_PERMISSION).a(msg).a());
    }
}
