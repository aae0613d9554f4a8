/*
 * Forwards a page's statistics event to the statistic service registered for the host's product.
 * The optional "data" object is first flattened into a string map. A product without such a
 * service gets a not-implemented error.
 */
package com.platform.usercenter.uws.executor.statistic;

import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.core.exception.UwsNotImplementException;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;
import com.platform.usercenter.uws.service.interfaces.IUwsStatisticService;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Sends a statistics event of the page: "componentName", "eventId", the "data" object as its
 * details and "logcatEnable".
 */
@Keep
@UwsSecurityExecutor(score = 60)
public class StatisticsExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface host, JsApiRequest request, JsApiResponse2 response) throws UwsNotImplementException {
        IUwsStatisticService statisticService = serviceManager.getStatisticService(host.getProductId());
        if (statisticService == null) {
            throw new UwsNotImplementException("no statistic service for product " + host.getProductId());
        }
        Map<String, String> extMap = new HashMap<>();
        // A missing or non-object "data" gives an empty map, not an error.
        JSONObject data = request.getParams().optJSONObject("data");
        if (data != null) {
            // Each value becomes a string through optString, so nested objects arrive as their
            // JSON text. For example, {"n": 3, "o": {"a": 1}} gives n="3" and o="{"a":1}".
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extMap.put(key, data.optString(key));
            }
        }
        // logcatEnable defaults to false, and UwsStatisticService logs the event only when it is
        // true.
        statisticService.onStatistic(request.getString("componentName"), request.getString("eventId"), extMap,
                request.getBoolean("logcatEnable", false));
        invokeSuccess(response);
    }
}
