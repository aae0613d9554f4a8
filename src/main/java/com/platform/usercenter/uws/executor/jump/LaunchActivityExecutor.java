/*
 * Passes the page's whole parameter object, unchanged, to the jump service registered for the
 * host's product, which decides what to open. A product without a jump service gets a
 * not-implemented error.
 */
package com.platform.usercenter.uws.executor.jump;

import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.core.exception.UwsNotImplementException;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;
import com.platform.usercenter.uws.service.interfaces.IUwsJumpService;

/**
 * Hands the page's link to the product's jump service, which opens it.
 */
@Keep
@UwsSecurityExecutor(score = 80, permissionType = 3)
public class LaunchActivityExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface host, JsApiRequest request, JsApiResponse2 response) throws UwsNotImplementException {
        IUwsJumpService jumpService = serviceManager.getJumpService(host.getProductId());
        if (jumpService == null) {
            throw new UwsNotImplementException("no jump service for product " + host.getProductId());
        }
        jumpService.launchActivity(host.getActivity(), request.getParams());
        // Success only means the service was called, because launchActivity returns nothing. A
        // target the service cannot open is still answered success; UwsJumpService, for example,
        // just logs and returns in that case.
        invokeSuccess(response);
    }
}
