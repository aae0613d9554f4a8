/*
 * Answers the "isSupportAccountCountry" call of "vip" pages with whether the account service can
 * report the account's country, asked through AccountAgent on a work thread; the executor carries
 * a security score of 60.
 */
package com.heytap.vip.webview.js.Executor;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.tools.thread.BackgroundExecutor;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.core.UwsExecutorResponse;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the page whether the account service can tell the account's country:
 * {"isSupport": true|false}; asked on a work thread, since it may wait for its answer.
 */
@JsApi(method = "isSupportAccountCountry", product = "vip")
@UwsSecurityExecutor(score = 60)
@Keep
public class SupportAccountCountryExecutor extends UwsBaseExecutor {

    @Override
    public void executeDate(IUwsFragmentInterface iufi, JsApiRequest jsApiRequest, JsApiResponse2 jsApiResponse) {
        // Returns before the answer exists; the response is completed later from the work thread.
        BackgroundExecutor.runOnWorkThread(() -> {
            boolean support = AccountAgent.isSupportAccountCountry(iufi.getActivity());
            try {
                // The flag goes out as a JSON boolean, such as {"isSupport": false}, not as a
                // string.
                UwsExecutorResponse.invokeSuccess(jsApiResponse, new JSONObject().put("isSupport", support));
            } catch (JSONException e) {
                // On a JSON error the page gets a plain failure rather than a success.
                UwsExecutorResponse.invokeFail(jsApiResponse);
            }
        });
    }
}
