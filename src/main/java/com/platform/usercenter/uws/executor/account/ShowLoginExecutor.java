/*
 * Finds the account service for the host's product and asks it to show sign-in with the host
 * activity, then reports success. Without a service the call fails as not implemented, and nothing
 * is opened.
 */
package com.platform.usercenter.uws.executor.account;

import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.core.exception.UwsNotImplementException;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;
import com.platform.usercenter.uws.service.interfaces.IUwsAccountService;

/**
 * Opens the host app's sign-in page.
 */
@Keep
@UwsSecurityExecutor(score = 60)
public class ShowLoginExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface host, JsApiRequest request, JsApiResponse2 response) throws UwsNotImplementException {
        IUwsAccountService accountService = serviceManager.getAccountService(host.getProductId());
        if (accountService == null) {
            throw new UwsNotImplementException("no account service for product " + host.getProductId());
        }
        accountService.showLogin(host.getActivity());
        // Success carries no data, so it only says the sign-in page was asked for; it says nothing
        // about whether the user signed in.
        invokeSuccess(response);
    }
}
