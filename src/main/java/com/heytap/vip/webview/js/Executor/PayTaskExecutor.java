/*
 * Starts a native payment for the web page, but only when the signed-in account for this app's own
 * package has an auth token. PayLauncher receives the token, the raw request parameters, a
 * callback that turns the payment outcome into the page response, and a hook that registers
 * lifecycle observers on the hosting fragment. Without an account or token, the page is told the
 * user is not logged in.
 */
package com.heytap.vip.webview.js.Executor;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.vip.pay.PayLauncher;
import com.heytap.vip.pay.PayTaskCallback;
import com.platform.usercenter.uws.core.UwsExecutorResponse;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;

import org.json.JSONObject;

@JsApi(method = "nativePay", product = "vip")
@UwsSecurityExecutor(permissionType = 5,
        score = 95)
@Keep
public class PayTaskExecutor extends UwsBaseExecutor {
    public static final String TAG = "PayTaskExecutor";

    @Override
    public void executeDate(IUwsFragmentInterface iufi, JsApiRequest jsApiRequest, JsApiResponse2 jsApiResponse) {
        UCLogUtil.d(TAG, "executeDate");
        Context context = iufi.getActivity();
        // The account is looked up for the host activity's own package name.
        AccountEntity entity = AccountAgent.getAccountEntity(context, context.getPackageName());
        // A non-null entity with an empty authToken is treated the same as no account.
        if (entity != null && !TextUtils.isEmpty(entity.authToken)) {
            UCLogUtil.d(TAG, "go pay");
            PayLauncher.launch(context, entity.authToken, jsApiRequest.getParams(), new PayTaskCallback() {
                @Override
                public void onPayTaskReusult(boolean success, JSONObject data, String errorMsg) {
                    if (success) {
                        // errorMsg is passed as the message on success too, together with the data
                        // from the payment task.
                        UwsExecutorResponse.invokeSuccess(jsApiResponse, errorMsg, data);
                    } else {
                        UwsExecutorResponse.invokeFail(jsApiResponse, errorMsg, data);
                    }
                }
            }, observer -> {
                // Observers handed back by PayLauncher are attached to the hosting fragment's
                // lifecycle.
                iufi.addLifecycleObserver(observer);
            });
        } else {
            UCLogUtil.d(TAG, "entity == null");
            UwsExecutorResponse.invokeNoLogin(jsApiResponse);
        }
    }
}
