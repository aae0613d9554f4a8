/*
 * Lets a web page wait for an incoming SMS verification code through DeviceStatusDispatcher. A
 * listener is registered under the fragment's hashCode together with the expected code length.
 * When a non-empty code for that same key arrives, the listener unregisters and answers the page
 * with {"smsCode": code}.
 */
package com.heytap.vip.webview.js.Executor;

import android.text.TextUtils;

import com.heytap.vip.webview.js.DeviceStatusDispatcher;
import com.platform.usercenter.uws.core.UwsExecutorResponse;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;

import org.json.JSONException;
import org.json.JSONObject;

@JsApi(method = "onStartSmsCode", product = "vip")
@UwsSecurityExecutor(permissionType = 4,
        score = 80)
@Keep
public class StartSmsCodeExecutor extends UwsBaseExecutor {
    public static final String TAG = "StartSmsCodeExecutor";

    @Override
    public void executeDate(IUwsFragmentInterface iufi, JsApiRequest jsApiRequest, JsApiResponse2 jsApiResponse) {
        // The key is read as spelled, "smsLenght". If it is missing or not positive, nothing is
        // registered and no response is ever sent.
        int smsLength = jsApiRequest.getInt("smsLenght", 0);
        if (smsLength > 0) {
            // The same iufi.hashCode() key is passed to unRegitserSms, to regitserSms, and to the
            // listener's own check.
            DeviceStatusDispatcher.getInstance(iufi.getActivity()).unRegitserSms(iufi.hashCode());
            DeviceStatusDispatcher.getInstance(iufi.getActivity()).regitserSms(iufi.hashCode(), smsLength,
                    new DeviceStatusDispatcher.SmsCodeListener() {
                        @Override
                        public void onSmsCode(int hashCode, String codeMsg) {
                            // Empty codes and codes tagged with another fragment's hashCode are
                            // ignored, and the listener stays registered. For example, with
                            // smsLenght 6, a callback for a different hashCode leaves this page
                            // waiting.
                            if (!TextUtils.isEmpty(codeMsg) && iufi.hashCode() == hashCode) {
                                // The listener is removed before the response is sent.
                                DeviceStatusDispatcher.getInstance(iufi.getActivity())
                                        .unRegitserSms(iufi.hashCode());
                                JSONObject result = new JSONObject();
                                try {
                                    result.put("smsCode", codeMsg);
                                    UwsExecutorResponse.invokeSuccess(jsApiResponse, result);
                                } catch (JSONException e) {
                                    UCLogUtil.e(TAG, e);
                                    UwsExecutorResponse.invokeFail(jsApiResponse);
                                }
                            }
                        }
                    });
        }
    }
}
