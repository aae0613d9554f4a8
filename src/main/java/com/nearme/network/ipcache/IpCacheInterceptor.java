/*
 * Each answer with status 200 and no exception stores the IP that served it, so
 * IPCacheUtil.getLastUsefulIP can later return it for that host.
 */
package com.nearme.network.ipcache;

import android.net.Uri;

import com.nearme.network.internal.NetworkListener;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.Request;

/**
 * Records the IP of every successful answer in the IP cache.
 */
public class IpCacheInterceptor implements NetworkListener {

    @Override
    public boolean accept(Request request) {
        // Follows IPCacheUtil.isEnabled, so this is false until init has run with "true".
        return IPCacheUtil.isEnabled();
    }

    @Override
    public void onRequest(Request request) {
    }

    @Override
    public void onResponse(Request request, NetworkResponse response, Exception e) {
        if (e == null && response != null && response.getCode() == 200) {
            // The host comes from getOriginUrl, so an answer to a redirected or IP-rewritten
            // request is filed under the host the caller first asked for.
            IPCacheUtil.saveUsefulIP(Uri.parse(request.getOriginUrl()).getHost(), response.getServerIp());
        }
    }
}
