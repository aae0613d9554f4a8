/*
 * Looks up the account service for the host's product, asks it for the token with the host
 * activity and sends the token back to the page. An empty token is answered as not signed in, and
 * a product without a service fails as not implemented.
 */
package com.platform.usercenter.uws.executor.account;

import android.text.TextUtils;

import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.core.UwsExecutorResponse;
import com.platform.usercenter.uws.core.exception.UwsNotImplementException;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;
import com.platform.usercenter.uws.service.interfaces.IUwsAccountService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the signed-in account's token to the page: {"token": ...}; answers "not login" when none is
 * signed in.
 */
@Keep
@UwsSecurityExecutor(score = 90, permissionType = 1)
public class GetTokenExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface host, JsApiRequest request, JsApiResponse2 response) throws JSONException, UwsNotImplementException {
        IUwsAccountService accountService = serviceManager.getAccountService(host.getProductId());
        if (accountService == null) {
            // The call is rejected instead of answered, so the page gets an error rather than a
            // token or a no-login reply.
            throw new UwsNotImplementException("no account service for product " + host.getProductId());
        }
        String token = accountService.getToken(host.getActivity());
        // Null and empty both count as no token: a signed-out account that gives "" gets the
        // no-login answer, not {"token": ""}.
        if (TextUtils.isEmpty(token)) {
            UwsExecutorResponse.invokeNoLogin(response);
            // Return here so no success follows the no-login answer on the same response.
            return;
        }
        invokeSuccess(response, new JSONObject().put("token", token));
    }
}
