package com.platform.usercenter.uws.executor.android_basic;

import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.core.exception.UwsNotImplementException;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;

/**
 * Would read the sign-in code from an incoming SMS; this app reads no SMS, so the call is not
 * served.
 */
@Keep
@UwsSecurityExecutor(score = 95, permissionType = 4)
public class ReadSmsExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface host, JsApiRequest request, JsApiResponse2 response) throws UwsNotImplementException {
        throw new UwsNotImplementException("reading sms codes is not supported");
    }
}
