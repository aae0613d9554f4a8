package app.instant;

import com.heytap.httpdns.webkit.extension.api.DnsInfo2;
import com.heytap.httpdns.webkit.extension.api.DnsService;
import com.heytap.httpdns.webkit.extension.api.HttpDnsConfig;
import com.heytap.httpdns.webkit.extension.util.DnsEnv;
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel;
import com.nearme.common.util.AppContextHolder;
import com.nearme.network.httpdns.entity.IpInfoLocal;
import com.nearme.network.util.NetAppUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * The DNS of the client when custom DNS is on: the addresses HTTP DNS has for the host, then
 * those the HTTP-DNS server gives, else the system's answer.
 */
public class NetworkDns implements Dns {
    /**
     * The HTTP-DNS client of the process, for the app's product; null until DnsService.init has
     * made it.
     */
    private static volatile DnsService dnsService;
    private static boolean dnsServiceStarted;

    public NetworkDns() {
        synchronized (NetworkDns.class) {
            if (dnsServiceStarted) {
                return;
            }
            dnsServiceStarted = true;
        }
        HttpDnsConfig config = new HttpDnsConfig.Builder()
                .setEnv(AppContextHolder.isReleaseEnv(NetAppUtil.getContext()) ? DnsEnv.RELEASE : DnsEnv.TEST)
                .setLogLevel(DnsLogLevel.LEVEL_WARNING)
                .setProductId(NetAppUtil.getAppId())
                .build();
        DnsService.init(NetAppUtil.getContext(), config, (success, service, msg) -> dnsService = service);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<IpInfoLocal> ipList = HttpDnsManager.getInstance().lookup(hostname);
        List<InetAddress> addresses = new ArrayList<>();
        if (ipList == null || ipList.isEmpty()) {
            DnsService service = dnsService;
            if (service != null) {
                for (DnsInfo2 info : service.resolve(hostname)) {
                    addresses.add(InetAddress.getByName(info.getIp()));
                }
            }
            return addresses.isEmpty() ? Dns.SYSTEM.lookup(hostname) : addresses;
        }
        for (IpInfoLocal ipInfo : ipList) {
            addresses.add(InetAddress.getByName(ipInfo.ip));
        }
        return addresses;
    }
}
