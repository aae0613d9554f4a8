/*
 * Looks up the basic info service registered for the host's product and answers the page with that
 * service's request-header JSON for the current activity. A product with no such service gets a
 * not-implemented error.
 */
package com.platform.usercenter.uws.executor.basic_info;

import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.core.exception.UwsNotImplementException;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;
import com.platform.usercenter.uws.service.interfaces.IUwsBasicInfoService;

/**
 * Hands the host app's request headers to the page.
 */
@Keep
@UwsSecurityExecutor(score = 80, permissionType = 2)
public class GetHeaderJsonExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface host, JsApiRequest request, JsApiResponse2 response) throws UwsNotImplementException {
        // The lookup is by product id, so each product supplies its own headers.
        IUwsBasicInfoService basicInfoService = serviceManager.getBasicInfoService(host.getProductId());
        if (basicInfoService == null) {
            throw new UwsNotImplementException("no basic info service for product " + host.getProductId());
        }
        // The JSONObject the service builds is the whole answer; nothing is added or filtered
        // here.
        invokeSuccess(response, basicInfoService.getHeaderJson(host.getActivity()));
    }
}
