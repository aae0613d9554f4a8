/*
 * Forwards a page's visit-chain operation to UcVisitAgent. It is keyed by the host activity's
 * hashCode, like the other visit executors, and the raw request parameters are passed along.
 */
package com.heytap.vip.webview.js.Executor;

import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.tech_support.visit.UcVisitAgent;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;

@JsApi(method = "operateVisitChain", product = "vip")
@UwsSecurityExecutor(score = 100)
@Keep
public class OperateVisitChainExecutor extends UwsBaseExecutor {

    @Override
    public void executeDate(IUwsFragmentInterface iufi, JsApiRequest jsApiRequest, JsApiResponse2 jsApiResponse) {
        // Success is reported right after the call returns, with no payload and no check of an
        // outcome.
        UcVisitAgent.getInstance().operateVisitChain(iufi.getActivity().hashCode(), jsApiRequest.getParams());
        invokeSuccess(jsApiResponse);
    }
}
