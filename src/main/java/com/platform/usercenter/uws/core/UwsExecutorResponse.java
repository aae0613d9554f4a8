/*
 * Static helpers that build the result sent back to a JavaScript API call through JsApiResponse2.
 * Most methods funnel into invokeComm, which sets the code and message and copies an optional
 * JSONObject into the data. The illegal-argument, no-login and no-permission helpers send fixed
 * results directly. Every method does nothing when the response is null.
 */
package com.platform.usercenter.uws.core;

import android.text.TextUtils;

import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.heytap.webview.extension.protocol.JsApiResponse;
import com.heytap.webview.extension.protocol.JsApiResultBuilder;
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
     * 500 is used only by invokeServerFail; the other failure helpers here send 5999.
     */
    public static final int CODE_HANDLE_FAIL = 500;
    public static final int CODE_NO_LOGIN = -2;
    public static final int CODE_NO_PERMISSION = -3;

    /**
     * Sends the library's success code and message with no data, going through the String
     * overload.
     */
    public static void invokeSuccess(JsApiResponse2 response) {
        invokeSuccess(response, JsApiResponse.SUCCESS.message());
    }

    public static void invokeSuccess(JsApiResponse2 response, String msg) {
        invokeSuccess(response, msg, null);
    }

    public static void invokeSuccess(JsApiResponse2 response, JSONObject jsonObject) {
        invokeComm(response, JsApiResponse.SUCCESS.code(), JsApiResponse.SUCCESS.message(), jsonObject);
    }

    public static void invokeSuccess(JsApiResponse2 response, String msg, JSONObject jsonObject) {
        invokeComm(response, JsApiResponse.SUCCESS.code(), msg, jsonObject);
    }

    public static void invokeFail(JsApiResponse2 response) {
        invokeFail(response, MSG_FAIL);
    }

    public static void invokeFail(JsApiResponse2 response, String msg) {
        invokeFail(response, msg, null);
    }

    public static void invokeServerFail(JsApiResponse2 response, String msg, JSONObject jsonObject) {
        invokeComm(response, CODE_HANDLE_FAIL, msg, jsonObject);
    }

    public static void invokeFail(JsApiResponse2 response, String msg, JSONObject jsonObject) {
        invokeComm(response, 5999, msg, jsonObject);
    }

    /**
     * A null msg becomes "", and every key of jsonObject is copied into the data. A key whose
     * value cannot be read is logged and skipped, while the rest are still sent.
     */
    public static void invokeComm(JsApiResponse2 response, int code, String msg, JSONObject jsonObject) {
        if (response == null) {
            return;
        }
        if (msg == null) {
            msg = "";
        }
        JsApiResultBuilder jsonBuilder = JsApiResultBuilder.create().setCode(code).setMsg(msg);
        if (jsonObject != null) {
            for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
                String key = iter.next();
                try {
                    jsonBuilder.putData(key, jsonObject.get(key));
                } catch (JSONException e) {
                    UCLogUtil.e(e);
                }
            }
        }
        response.sendResult(jsonBuilder.toJson());
    }

    public static void invokeIllegalArgument(JsApiResponse2 response) {
        if (response == null) {
            return;
        }
        // Sends the library's predefined illegal-argument result rather than a code built here.
        response.sendResult(JsApiResponse.ILLEGAL_ARGUMENT);
    }

    public static void invokeNoLogin(JsApiResponse2 response) {
        if (response == null) {
            return;
        }
        response.sendResult(JsApiResultBuilder.create().setCode(CODE_NO_LOGIN).setMsg(MSG_NO_LOGIN).toJson());
    }

    public static void invokeNoPermission(JsApiResponse2 response) {
        invokeNoPermission(response, "");
    }

    /**
     * A non-empty tip is appended after a colon, so "camera" gives "not Permission:camera". Null
     * or empty gives just "not Permission", always with code -3.
     */
    public static void invokeNoPermission(JsApiResponse2 response, String tips) {
        if (response == null) {
            return;
        }
        String msg = "";
        if (!TextUtils.isEmpty(tips)) {
            msg = MSG_NO_PERMISSION + ":" + tips;
        } else {
            msg = MSG_NO_PERMISSION;
        }
        response.sendResult(JsApiResultBuilder.create().setCode(CODE_NO_PERMISSION).setMsg(msg).toJson());
    }
}
