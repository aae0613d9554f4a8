/*
 * Asks the system to dismiss the lock screen on behalf of a web page. If the keyguard is not
 * locked, the page gets success with an empty JSON object at once. Otherwise KeyguardHelper is
 * called on the UI thread, and its listener turns an unlock into success and a still-locked result
 * into failure.
 */
package com.heytap.vip.webview.js.Executor;

import android.os.Build;

import com.heytap.vip.utils.KeyguardStateListener;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.tools.thread.BackgroundExecutor;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.core.UwsExecutorResponse;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;
import com.synerel.KeyguardHelper;

import org.json.JSONObject;

/**
 * 解锁设备
 */
@JsApi(method = "unlockKeyguard", product = "vip")
@UwsSecurityExecutor(score = 0)
@Keep
public class UnlockKeyguardExecutor extends UwsBaseExecutor {
    public static final String TAG = "UnlockKeyguardExecutor";

    /**
     * The page's response is sent from the listener, not from this method: onUnlocked sends an
     * empty success object, and onLocked logs and fails.
     */
    private void requestDismissKeyguard(IUwsFragmentInterface iufi, JsApiResponse2 jsApiResponse) {
        KeyguardHelper.requestDismissKeyguard(iufi.getActivity(), new KeyguardStateListener() {
            @Override
            public void onUnlocked() {
                UwsExecutorResponse.invokeSuccess(jsApiResponse, new JSONObject());
            }

            @Override
            public void onLocked() {
                UCLogUtil.i(TAG, "requestDismissKeyguard DismissCancelled");
                UwsExecutorResponse.invokeFail(jsApiResponse);
            }
        });
    }

    @Override
    public void executeDate(IUwsFragmentInterface iufi, JsApiRequest jsApiRequest, JsApiResponse2 jsApiResponse) {
        // Logs the entire request, parameters included, at debug level.
        UCLogUtil.d(TAG, "vip.unlockKeyguard()   object = " + jsApiRequest.toString());

        if (KeyguardHelper.isKeyguardLocked(iufi.getActivity())) {
            // Posted to the UI thread, delayed 500 ms on API 28 and below and not delayed above
            // it. For example, on API 28 the request waits half a second, and on API 29 it runs
            // with no delay.
            BackgroundExecutor.runOnUiThread(() -> {
                requestDismissKeyguard(iufi, jsApiResponse);
            }, Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ? 500L : 0L);
        } else {
            UwsExecutorResponse.invokeSuccess(jsApiResponse, new JSONObject());
        }
    }
}
