package com.heytap.nearx.okhttp3;

import com.heytap.common.bean.DnsType;
import com.heytap.common.bean.NetworkType;
import com.heytap.common.bean.ServerInfo;
import com.heytap.nearx.taphttp.statitics.bean.CallStat;

import java.io.IOException;

/**
 * A request ready to be sent through okhttp3. It carries the statistics of its sending: the stat
 * bean attached to it, its phase timing, the network it went out on and the measured round trip.
 */
public final class Call {
    private final okhttp3.Call delegate;
    private final Request request;
    private final CallTiming timing = new CallTiming();
    private CallStat callStat;
    private NetworkType networkType;
    private Long rtt;

    Call(okhttp3.Call delegate, Request request) {
        this.delegate = delegate;
        this.request = request;
    }

    public Response execute() throws IOException {
        return new Response(delegate.execute());
    }

    public Request request() {
        return request;
    }

    public CallTiming callTiming() {
        return timing;
    }

    public void attachCallStat(CallStat stat) {
        this.callStat = stat;
    }

    public CallStat callStat() {
        return callStat;
    }

    public void attachNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    public void setRtt(Long rtt) {
        this.rtt = rtt;
    }

    public Long rtt() {
        return rtt;
    }

    /**
     * The ip the request was sent to directly, null when it went by its host name.
     */
    public String targetIp() {
        ServerInfo serverInfo = request.tag(ServerInfo.class);
        return serverInfo == null ? null : serverInfo.serverIp();
    }

    /**
     * A request sent to an ip directly had its address from HTTP DNS; null when the system resolves.
     */
    public Integer dnsType() {
        return targetIp() == null ? null : DnsType.TYPE_HTTP.value;
    }
}
