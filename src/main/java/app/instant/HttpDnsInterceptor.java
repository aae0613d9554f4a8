/*
 * Hooks HTTP DNS into each request: before sending, it applies the next route for the request or,
 * when there is no route, the cached ols header, and it wraps the retry handler; after the
 * response it records a successful IP and drops the request's route selector.
 */
package app.instant;

import android.text.TextUtils;

import com.nearme.network.httpdns.entity.IpInfoLocal;
import com.nearme.network.internal.NetworkListener;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.Request;
import com.nearme.network.util.LogUtility;
import com.nearme.network.util.NetAppUtil;

import java.net.URL;

public class HttpDnsInterceptor implements NetworkListener {

    @Override
    public void onRequest(Request request) {
        try {
            // Saves the origin URL in the extras before any route is applied.
            request.addExtra("extOriginalUrl", request.getOriginUrl());
            LogUtility.info("httpdns","HttpDnsInterceptor.preIntercept, input: " + request.getUrl());
			HttpDnsRoute route = RouteRegistry.forRequest(request).nextRoute();
            LogUtility.info("httpdns","preIntercept: route = "+route);
			if (route != null) {
			    route.decorateRequest(request);
            } else {
                String host = new URL(request.getOriginUrl()).getHost();
			    String ols = GatewayCommandHandler.getInstance().getCachedIdc(host);
			    if (!TextUtils.isEmpty(ols)) {
			        request.addHeader("ols", ols);
                    LogUtility.debug("httpdns","preIntercept : no route found add header ols for " + request.getOriginUrl() + " ols : " + ols);
                }
            }
            LogUtility.info("httpdns","HttpDnsInterceptor.preIntercept, output: " + request.getUrl());
            // The retry handler is told whether no route was used; an exception above skips this
            // and leaves the request as it was.
            request.setRetryHandler(new HttpDnsRetryHandler(request.getRetryHandler(), route == null));
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onResponse(Request request, NetworkResponse response, Exception e) {
        boolean success = false;
		try {
            if (response != null) {
                int code = response.getCode();
                // Only a 200 with no exception counts; the IP of the route in use is then recorded
                // as good for its domain.
                if (200 == code && e == null) {
                    success = true;
                }
                LogUtility.info("httpdns","HttpDnsInterceptor.afterIntercept, " + request.getUrl() + "#" + code + "#" + e);
            }

            if (success) {
				IpInfoLocal ipInfo = RouteRegistry.forRequest(request).getCurrentIp();
				if (ipInfo != null) {
					HostIpTable.recordSuccessIp(ipInfo.domain, ipInfo.ip);
				}
			}

			// The selector is removed on success and failure alike, so it is not kept once the
			// request ends.
			RouteRegistry.removeRouteSelector(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean accept(Request request) {
        LogUtility.info("httpdns", "apply, ON: " + NetAppUtil.isEnabled());

        if (NetAppUtil.isEnabled()) {
            String value = request.getExtras().get("extDontApplyHttpDns");
            LogUtility.info("httpdns", "apply, extDontApplyHttpDns: " + value);
            // Applies unless the extra is exactly the string true.
            return TextUtils.isEmpty(value) || !"true".equals(value);
        } else {
            return false;
        }
    }

}
