/*
 * Writes the page's message to the info log and answers success.
 */
package com.platform.usercenter.uws.executor.statistic;

import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;

/**
 * Writes the page's "msg" to the log under its "tag".
 */
@Keep
@UwsSecurityExecutor(score = 0)
public class PrintLogExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface host, JsApiRequest request, JsApiResponse2 response) {
        // A page that sends no "tag" is logged under "H5".
        UCLogUtil.i(request.getString("tag", "H5"), request.getString("msg"));
        // The answer is success whatever the message holds.
        invokeSuccess(response);
    }
}
