package com.heytap.msp.sdk.base;

import com.heytap.msp.bean.BizRequest;
import com.heytap.msp.bean.Request;
import com.heytap.msp.bean.Response;
import com.heytap.msp.result.BaseErrorCode;
import com.heytap.msp.sdk.base.callback.Callback;
import com.heytap.msp.sdk.base.common.util.JsonUtil;

/**
 * Sends the calls of one MSP module: to the MSP app when it is installed, else to the module's
 * local path. The answer reaches the callback through {@link BaseSdkAgent#notifyInnerCallback}.
 * The MSP app is not part of this build, and a module without a local path answers that the
 * call is not served.
 */
public class AbsSdkAgent {

    /** Package of the app whose account the module reads, looked up once it is needed. */
    protected String originAppPackageName = "";

    protected <R> BizRequest getBizRequest(R params, String method) {
        BizRequest request = new BizRequest();
        request.setMethodName(method);
        if (params != null) {
            request.setMethodParams(JsonUtil.beanToJson(params));
            request.setMethodParamsClass(params.getClass().getName());
        }
        return request;
    }

    protected <R> BizRequest getLocalBizRequest(R params, String method) {
        return getBizRequest(params, method);
    }

    /**
     * Whether the calls go to the MSP app: they do when it is installed.
     */
    public boolean shouldUseApp() {
        BaseSdkAgent base = BaseSdkAgent.getInstance();
        return base.isInstallAppCustom(base.getContext());
    }

    public <T extends Response> void execute(String method, Class<T> responseClass, Callback cb, Class<?> dataClass) {
        execute(null, method, responseClass, cb, dataClass);
    }

    public <T extends Response, R> void execute(R params, String method, Class<T> responseClass, Callback cb, Class<?> dataClass) {
        boolean useApp = shouldUseApp();
        BizRequest bizRequest = useApp ? getBizRequest(params, method) : getLocalBizRequest(params, method);
        Request request = new Request(bizRequest);
        BaseSdkAgent.getInstance().putBizCallback(request, cb, dataClass);
        if (useApp) {
            executeRemote(request, responseClass);
        } else {
            executeLocal(request, method, responseClass);
        }
    }

    /**
     * The module's own path, for when the MSP app is absent. This base has none.
     */
    protected <T extends Response> void executeLocal(Request request, String method, Class<T> responseClass) {
        answerNotServed(request, "method " + method + " has no local path");
    }

    /**
     * The call through the MSP app. That app is not part of this build, so the call is not served.
     */
    protected <T extends Response> void executeRemote(Request request, Class<T> responseClass) {
        answerNotServed(request, "MSP app not installed");
    }

    private void answerNotServed(Request request, String message) {
        Response response = new Response();
        response.setCode(BaseErrorCode.ERROR_APP_NOT_INSTALLED);
        response.setMessage(message);
        BaseSdkAgent.getInstance().notifyInnerCallback(request, response);
    }
}
