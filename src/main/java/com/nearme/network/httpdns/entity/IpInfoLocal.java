package com.nearme.network.httpdns.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * One address that HTTP DNS gave for a domain. weight counts recent failures of the address.
 */
public class IpInfoLocal implements Serializable {

    public String domain;
    public String ip;
    public int port;
    /**
     * "http" or "https".
     */
    public String protocol;
    /**
     * The data centre the address belongs to.
     */
    public String idc;
    /**
     * Connect timeout in ms.
     */
    public long timeout;
    public int weight;

    /**
     * Protocol codes of the DNS server: 0 http, 1 https; any other code gives null.
     */
    public static String parseProto(int proto) {
        if (proto == 0) {
            return "http";
        } else if (proto == 1) {
            return "https";
        }
        return null;
    }

    /**
     * The same address of the same domain, whatever its weight.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IpInfoLocal)) {
            return false;
        }
        IpInfoLocal other = (IpInfoLocal) o;
        return port == other.port && Objects.equals(domain, other.domain)
                && Objects.equals(ip, other.ip) && Objects.equals(protocol, other.protocol);
    }

    @Override
    public int hashCode() {
        return Objects.hash(domain, ip, port, protocol);
    }

    @Override
    public String toString() {
        return protocol + "://" + ip + ":" + port + "#" + domain + "#" + idc + "#" + timeout + "#" + weight;
    }
}
