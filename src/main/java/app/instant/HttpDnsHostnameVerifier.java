package app.instant;

import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.Util;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * When the hostname is a literal IP, the certificate is checked against each name
 * HostIpTable.getDomains returns for it. Any match passes; an unknown IP or no match fails.
 */
public class HttpDnsHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        if (Util.verifyAsIpAddress(hostname)) {
            List<String> domains = HostIpTable.getDomains(hostname);
            if (domains != null) {
                for (int i = 0; i < domains.size(); i++) {
                    if (OkHostnameVerifier.INSTANCE.verify(domains.get(i), session)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return OkHostnameVerifier.INSTANCE.verify(hostname, session);
        }
    }
}
