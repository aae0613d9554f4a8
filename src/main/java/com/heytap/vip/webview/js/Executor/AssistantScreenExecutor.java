/*
 * Forwards a web page's "assistantScreenApp" request to a content provider's call() method and
 * hands the provider's JSON reply back to the page. The request's "uri", "action" and "data"
 * fields pass through parseRequest into the three-argument callAssistantScreen. That method checks
 * the target authority, takes a Context from VipWebExtFragment's static weak reference and calls
 * ContentResolver.call with the data in a Bundle. The "response" string from the returned Bundle
 * is parsed by parseResponse. Any failure on the way yields null, which executeDate reports to the
 * page as a failure.
 */
package com.heytap.vip.webview.js.Executor;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.vip.webview.VipWebExtFragment;
import com.platform.usercenter.uws.core.UwsExecutorResponse;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.basic.provider.UCCommonXor8Provider;
import com.platform.usercenter.tools.algorithm.Base64Helper;
import com.platform.usercenter.tools.algorithm.XORUtils;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

@JsApi(method = "assistantScreenApp", product = "vip")
@Keep
@UwsSecurityExecutor(score = 1)
public class AssistantScreenExecutor extends UwsBaseExecutor {

    public static final String TAG = "AssistantScreenExecutor";

    /**
     * Used as the provider method name when the page sends no "action".
     */
    public static final String DEFAULT_SUBSCRIBE = "0";
    /**
     * Resolved once at class initialisation by UCCommonXor8Provider. It is the uri used when the
     * page sends none, and its authority is the only one callAssistantScreen accepts.
     */
    public static final String DEFAULT_URI = UCCommonXor8Provider.getNormalStrByDecryptXOR8("kgf|mf|2''kge&kgdgzg{&i{{a{|if|{kzmmf&kizl&af{|if|&xzg~almz");

    /**
     * Entry from executeDate that only delegates to parseRequest.
     */
    private JSONObject callAssistantScreen(JsApiRequest jsApiObject) {
        return parseRequest(jsApiObject);
    }

    /**
     * Returns null for a null request, so executeDate answers with invokeFail. "uri" and "action"
     * fall back to the class defaults, but "data" has no default, and a missing value stops the
     * call later.
     */
    private JSONObject parseRequest(JsApiRequest jsApiObject) {
        if (jsApiObject == null) {
            UCLogUtil.e(TAG, "callAssistantScreen jsApiObject is null");
            return null;
        }
        String action = jsApiObject.getString("action", DEFAULT_SUBSCRIBE);
        return callAssistantScreen(jsApiObject.getString("uri", DEFAULT_URI), action, jsApiObject.getString("data"));
    }

    /**
     * Returns null both for an empty string and for text that is not a JSON object; the
     * JSONException is logged, not rethrown.
     */
    private JSONObject parseResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            UCLogUtil.e(TAG, e);
        }
        return jsonObject;
    }

    /**
     * Runs the provider call on the calling thread and maps a null result to invokeFail and any
     * parsed object to invokeSuccess.
     */
    @Override
    public void executeDate(IUwsFragmentInterface iufi, JsApiRequest jsApiRequest, JsApiResponse2 jsApiResponse) {
        JSONObject result = callAssistantScreen(jsApiRequest);
        if (result == null) {
            UwsExecutorResponse.invokeFail(jsApiResponse);
            return;
        }
        UwsExecutorResponse.invokeSuccess(jsApiResponse, result);
    }

    private JSONObject callAssistantScreen(String uri, String method, String data) {
        JSONObject jsonObject = null;
        // A do-while(false) block: each check breaks out early, leaving jsonObject null so the
        // caller reports failure.
        do {
            // An empty "data" exits without logging, unlike the other early exits.
            if (TextUtils.isEmpty(data)) {
                break;
            }

            if (TextUtils.isEmpty(uri)) {
                UCLogUtil.e(TAG, "callAssistantScreen uri is empty");
                break;
            }
            Uri target = Uri.parse(uri);
            // Only the authority is compared, so a page-supplied uri with the same authority but a
            // different path is still called. A uri with any other authority ends here with null.
            if (!TextUtils.equals(target.getAuthority(), Uri.parse(DEFAULT_URI).getAuthority())) {
                UCLogUtil.e(TAG, "callAssistantScreen uri not supported");
                break;
            }

            // The Context comes from a static WeakReference owned by VipWebExtFragment. It is null
            // until that field is set, and it is empty once the context has been collected.
            WeakReference<Context> reference = VipWebExtFragment.mReference;
            if (reference == null || reference.get() == null) {
                break;
            }

            Context context = VipWebExtFragment.mReference.get();
            if (context == null || context.getContentResolver() == null) {
                UCLogUtil.e(TAG, "context not null or ContentResolver not null");
                break;
            }
            ContentResolver resolver = context.getContentResolver();
            Bundle arg = new Bundle();
            arg.putString("data", data);

            Bundle result = null;
            try {
                // The page's "action" value is used as the provider method name, and the argument
                // string is null. Any exception from the provider or the resolver is caught and
                // turned into a null result.
                result = resolver.call(target, method, null, arg);
            } catch (Exception e) {
                UCLogUtil.e(TAG, "callAssistantScreen :" + e.getMessage());
                break;
            }
            if (result == null) {
                UCLogUtil.e(TAG, "callAssistantScreen result is null");
                break;
            }
            // The reply is expected under the "response" key. If it is missing or empty,
            // parseResponse returns null.
            String response = result.getString("response");
            // The reply is logged only after Base64 encoding and XORUtils.encrypt, not as readable
            // text.
            UCLogUtil.e(TAG, "callAssistantScreen response = " + XORUtils.encrypt(Base64Helper.base64EncodeSafe(response), 8));
            jsonObject = parseResponse(response);
        } while (false);
        return jsonObject;
    }
}
