/*
 * Wraps one candidate IP and rewrites a request to reach it. The URL's scheme, host and port are
 * replaced by the IP's protocol, address and port, and the domain moves into the host header. It
 * also sets an ols header, records extras, and records the IP-to-domain pair in HostIpTable.
 */
package app.instant;

import android.text.TextUtils;

import com.nearme.network.httpdns.entity.IpInfoLocal;
import com.nearme.network.internal.Request;
import com.nearme.network.util.LogUtility;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpDnsRoute {

    IpInfoLocal mInetAddress;

    public HttpDnsRoute(IpInfoLocal inetAddress) {
        mInetAddress = inetAddress;
    }

    public void decorateRequest(Request request) {
        LogUtility.info("httpdns", "Route.decorate: " + request.getUrl());
        LogUtility.info("httpdns", "Route.decorate: mInetAddress = " + mInetAddress);
        if (mInetAddress == null) {
            return;
        }

        try {

            String url = request.getUrl();

            URL u = new URL(url);

            LogUtility.info("httpdns", "Route.decorate, " + u.getHost() + "->" + mInetAddress.protocol + "://" + mInetAddress.ip + ":" + mInetAddress.port + " timeout: " + mInetAddress.timeout + " ols: " + mInetAddress.idc);
            String oldPrefixWithPort = u.getProtocol() + "://" + u.getHost() + ":" + u.getPort();
            String oldPrefixWithNoPort = u.getProtocol() + "://" + u.getHost();
            String mewUrl;
            if (url.startsWith(oldPrefixWithPort)) {
                mewUrl = url.replace(oldPrefixWithPort, mInetAddress.protocol + "://" + mInetAddress.ip + ":" + mInetAddress.port);
            } else {
                mewUrl = url.replace(oldPrefixWithNoPort, mInetAddress.protocol + "://" + mInetAddress.ip + ":" + mInetAddress.port);
            }
            request.setUrl(mewUrl);
            request.addHeader("host", mInetAddress.domain);
            // 替换Header中ols头部信息
            String mappedIdc = GatewayCommandHandler.getInstance().getCachedIdc(mInetAddress.domain);
            // A cached idc from GatewayCommandHandler for the domain takes precedence over the
            // IP's own idc.
            String idc = TextUtils.isEmpty(mappedIdc) ? mInetAddress.idc : mappedIdc;
            request.addHeader("ols", idc);
            request.addExtra("extHttpDnsIp", mInetAddress.ip);
            request.addExtra("extRealUrl", mewUrl);
            request.addExtra("extTimeout", String.valueOf(mInetAddress.timeout));
            HostIpTable.recordIp(mInetAddress.ip, mInetAddress.domain);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

}
