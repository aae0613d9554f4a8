/*
 * Base for JavaScript API handlers. execute refreshes the shared service manager and the current
 * page URL, then checks that URL's security score against the subclass's UwsSecurityExecutor
 * annotation. It then dispatches to executeDate for IUwsFragmentInterface hosts or to
 * executeOriginalDate otherwise. Exceptions from the subclass become failure responses with
 * numeric codes through UwsExecutorResponse, and the invoke helpers give subclasses the same
 * channel for their own results.
 */
package com.platform.usercenter.uws.core;

import android.webkit.WebView;

import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.heytap.webview.extension.jsapi.JsApiHandler;
import com.heytap.webview.extension.jsapi.JsApiHost;
import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.uws.core.exception.UwsHandleException;
import com.platform.usercenter.uws.core.exception.UwsNotGrantException;
import com.platform.usercenter.uws.core.exception.UwsNotImplementException;
import com.platform.usercenter.uws.core.exception.UwsParamException;
import com.platform.usercenter.uws.data.UwsConstant;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;
import com.platform.usercenter.uws.manager.UwsManager;
import com.platform.usercenter.uws.manager.UwsServiceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: base executor
 */
@Keep
public abstract class UwsBaseExecutor implements JsApiHandler {
    /**
     * Both fields are rewritten on every execute call and read by subclasses afterwards, so they
     * reflect the most recent request handled by this instance.
     */
    protected UwsServiceManager serviceManager = null;
    protected String currUrl = "";

    @Override
    public void execute(JsApiHost host, JsApiRequest request, JsApiResponse2 response) {
        serviceManager = UwsServiceManager.getInstance();

        // The URL is read before the try block, so a failure here reaches the caller instead of
        // becoming a 5999 response.
        WebView mWebView = host.getWebView(WebView.class);
        currUrl = mWebView.getUrl();
        try {
            checkScorePass();

            if (host instanceof IUwsFragmentInterface) {
                executeDate((IUwsFragmentInterface) host, request, response);
            } else {
                executeOriginalDate(host, request, response);
            }
        } catch (UwsNotGrantException e) {
            invokeFail(response, 4001, e.getMessage());
        } catch (UwsParamException e) {
            invokeFail(response, 4005, e.getMessage());
        } catch (UwsHandleException e) {
            invokeFail(response, 5000, e.getMessage());
        } catch (UwsNotImplementException e) {
            invokeFail(response, 5001, e.getMessage());
        } catch (Throwable throwable) {
            invokeFail(response, 5999, throwable.getMessage());
        }
    }

    /**
     * The concrete class must carry UwsSecurityExecutor. Its score is the minimum, and its
     * permissionType selects which score is looked up for currUrl. Only a strictly lower score
     * fails: a URL scoring 60 against a minimum of 80 is rejected, while 80 passes.
     */
    public void checkScorePass() throws UwsNotGrantException {
        UwsSecurityExecutor securityExecutor = getClass().getAnnotation(UwsSecurityExecutor.class);
        int minScore = securityExecutor.score();
        int urlScore = UwsManager.getInstance().getScoreManager().getPermissionScore(currUrl, securityExecutor.permissionType());
        if (urlScore < minScore) {
            UCLogUtil.d(UwsConstant.TAG, "urlScore=" + urlScore + ", minScore=" + minScore);
            throw new UwsNotGrantException("the domain's security score is not enough, please apply for permission");
        }
    }

    /**
     * Lets subclasses query currUrl's score for another permission type; it is meaningful only
     * after execute has set currUrl.
     */
    protected int getScore(int permissionType) {
        return UwsManager.getInstance().getScoreManager().getPermissionScore(currUrl, permissionType);
    }

    protected abstract void executeDate(IUwsFragmentInterface host, JsApiRequest request, JsApiResponse2 response) throws JSONException, IllegalArgumentException, UwsHandleException, UwsParamException, UwsNotImplementException, UwsNotGrantException;

    /**
     * 宿主不是 IUwsFragmentInterface 时调用，默认空实现
     */
    protected void executeOriginalDate(JsApiHost host, JsApiRequest request, JsApiResponse2 response) throws IllegalArgumentException {
        //不执行任何操作
    }

    public void invokeSuccess(JsApiResponse2 response) {
        invokeSuccess(response, null);
    }

    public void invokeSuccess(JsApiResponse2 response, JSONObject jsonObject) {
        UwsExecutorResponse.invokeSuccess(response, jsonObject);
    }

    /**
     * Uses the generic 5999 code with the message "fail" and logs nothing, unlike the
     * three-argument form.
     */
    public void invokeFail(JsApiResponse2 response) {
        UwsExecutorResponse.invokeComm(response, 5999, UwsExecutorResponse.MSG_FAIL, null);
    }

    public void invokeFail(JsApiResponse2 response, String msg) {
        invokeFail(response, 5999, msg);
    }

    public void invokeFail(JsApiResponse2 response, int code, String msg) {
        UwsExecutorResponse.invokeComm(response, code, msg, null);
        UCLogUtil.d(UwsConstant.TAG, "UwsBaseExecutor invokeFail code = '" + code + "', msg= '" + msg + "'");
    }

    public void invokeComm(JsApiResponse2 response, int code, String msg, JSONObject jsonObject) {
        UwsExecutorResponse.invokeComm(response, code, msg, jsonObject);
    }
}
