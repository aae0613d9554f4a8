package com.nearme.network.dns.server;

import java.io.Serializable;

/**
 * A public DNS server. DnsServerList keeps these in the disk cache, so it is Serializable.
 */
public class DnsServer implements Serializable, Comparable<DnsServer> {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String ip;
    private final int port;

    public DnsServer(String name, String ip, int port) {
        this.name = name;
        this.ip = ip;
        this.port = port;
    }

    /**
     * Orders by port; servers on the same port keep their list order under a stable sort.
     */
    @Override
    public int compareTo(DnsServer other) {
        return Integer.compare(port, other.port);
    }

    @Override
    public String toString() {
        return name + "(" + ip + ":" + port + ")";
    }
}
