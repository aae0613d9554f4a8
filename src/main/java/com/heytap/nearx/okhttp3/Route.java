package com.heytap.nearx.okhttp3;

import java.net.InetSocketAddress;

/**
 * The way a connection reaches its server, as okhttp3's Route, with the network it is bound to and
 * how its address was resolved (a DnsType value, null when unknown).
 */
public final class Route {
    public final Integer dnsType;
    private final okhttp3.Route delegate;
    private final Address address;

    public Route(okhttp3.Route delegate, Address address, Integer dnsType) {
        this.delegate = delegate;
        this.address = address;
        this.dnsType = dnsType;
    }

    public Address address() {
        return address;
    }

    public InetSocketAddress socketAddress() {
        return delegate.socketAddress();
    }
}
