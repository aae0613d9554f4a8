package app.instant;

import com.nearme.network.httpdns.entity.IpInfoLocal;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * The DNS of the client when custom DNS is on: the addresses HTTP DNS has for the host, else the
 * system's answer.
 */
public class NetworkDns implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<IpInfoLocal> ipList = HttpDnsManager.getInstance().lookup(hostname);
        if (ipList == null || ipList.isEmpty()) {
            return Dns.SYSTEM.lookup(hostname);
        }
        List<InetAddress> addresses = new ArrayList<>();
        for (IpInfoLocal ipInfo : ipList) {
            addresses.add(InetAddress.getByName(ipInfo.ip));
        }
        return addresses;
    }
}
