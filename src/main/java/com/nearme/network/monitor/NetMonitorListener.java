/*
 * An OkHttp EventListener that stamps the time and outcome of each stage of a call (DNS, socket
 * connect, TLS, request send and response headers) into a NetMonitorItem fetched per request from
 * NetMonitor. A stage summary is logged when the stage ends. Item work happens only when
 * NetMonitor reports the call as monitored. Item fields store raw elapsedRealtime stamps, and
 * durations are computed at log time by subtracting pairs, for example recvBytes minus sendBytes
 * for DNS. Regardless of monitoring, two synchronized maps keep the last resolved addresses per
 * domain and the last connection address per call, exposed by getCachedAddresses and
 * removeConnectionIp. A socket failure whose error mentions a timeout starts NetDetector.probe on
 * the attempted address.
 */
package com.nearme.network.monitor;

import android.os.SystemClock;
import android.text.TextUtils;

import com.nearme.common.util.AppContextHolder;
import com.nearme.network.util.LogUtility;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class NetMonitorListener extends EventListener {
    // resolved addresses of the last successful lookup per domain
    private Map<String, List<String>> dnsCache = Collections.synchronizedMap(new HashMap<String, List<String>>());
    // address of the last connection attempt or acquired connection per call
    private Map<Call, String> connectionIps = Collections.synchronizedMap(new HashMap<Call, String>());
    /**
     * Set from the app's debuggable flag in the constructor and passed to every
     * LogUtility.debugConditional call in this class.
     */
    private boolean debugEnabled = false;

    public NetMonitorListener() {
        this.debugEnabled = AppContextHolder.isDebuggable(AppContextHolder.getAppContext());
    }

    @Override
    public void callStart(Call call) {
        newSteam(call);
    }

    /**
     * Creates a fresh item at call start, while later hooks use getOrCreate. The item fields
     * receive values as they stand: type gets the retry count, sourceTag the full URL, domain the
     * scheme, netStatus the port, ip the request host, proxy the HTTP-DNS ip, method the path,
     * protocol the HTTP method and dnsCost the sequence number; every later log reads them under
     * this mapping.
     */
    private void newSteam(Call call) {
        if (NetMonitor.isMonitorCall(call) || NetMonitor.shouldMonitorCall(call)) {
            NetMonitorItem item = NetMonitor.createNetMonitorItem(call.request());
            Request request = call.request();
            if (request != null) {
                item.type = NetMonitor.getRetryCount(call.request());
                if (call.request().url() != null) {
                    item.sourceTag = call.request().url().toString();
                    item.domain = call.request().url().scheme();
                    // This is the URL's port, explicit or scheme default; connectStart and
                    // connectionAcquired overwrite it with the actual socket port.
                    item.netStatus = call.request().url().port();
                }
                item.ip = NetMonitor.getRequestHost(call.request());
                item.proxy = NetMonitor.getHttpDnsIp(call.request());
                item.method = NetMonitor.getPathString(call.request());
                item.protocol = call.request().method();
                item.dnsCost = NetMonitor.getRequestSeq(call.request());
            }
            // The call start stamp, which is the baseline for costtime in the connect and acquire
            // logs.
            item.connectCost = SystemClock.elapsedRealtime();
            item.cipherSuite = NetStateMonitor.getInstance().getNetStateName();
            item.tlsVersion = NetStateMonitor.getInstance().getNetStateExtra();
            LogUtility.debugConditional("NetMonitor", "CallStart seq: " + item.dnsCost + " retry: " + item.type + " method: " + item.protocol + " url: " + item.sourceTag + " port: " + item.netStatus + " originDn: " + item.ip + " httpDnsIp: " + item.proxy, this.debugEnabled);
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        if (NetMonitor.isMonitorCall(call) || NetMonitor.shouldMonitorCall(call)) {
            // The DNS start stamp, which is paired with recvBytes set in dnsEnd.
            NetMonitor.getOrCreateNetMonitorItem(call.request()).sendBytes = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        // No exception is passed, so failure is recorded only when the address list is null or
        // empty.
        dnsEnd(call, domainName, inetAddressList, null);
    }

    private void dnsEnd(Call call, String domainName, @Nullable List<InetAddress> inetAddressList, Exception excepion) {
        List<String> ipAddresses = this.toAddressStrings(inetAddressList);
        // The cache update does not depend on monitoring. A non-empty result replaces the domain's
        // entry, and an empty, null or failed lookup removes it.
        if (excepion == null && !TextUtils.isEmpty(domainName) && ipAddresses != null && !ipAddresses.isEmpty()) {
            this.dnsCache.put(domainName, ipAddresses);
        } else {
            this.dnsCache.remove(domainName);
        }

        if (NetMonitor.isMonitorCall(call) || NetMonitor.shouldMonitorCall(call)) {
            NetMonitorItem item = NetMonitor.getOrCreateNetMonitorItem(call.request());
            item.recvBytes = SystemClock.elapsedRealtime();
            DnsRecorder.record(inetAddressList);
            // On success errorMsg holds the address count as text, for example "2" for two
            // addresses; otherwise statusCode is -1 and errorMsg comes from the exception.
            int result = inetAddressList != null && !inetAddressList.isEmpty() ? 1 : -1;
            if (result == 1) {
                item.statusCode = 1;
                item.errorMsg = "" + (inetAddressList == null ? 0 : inetAddressList.size());
            } else {
                item.statusCode = -1;
                item.errorMsg = NetError.getConnErrorFromException(excepion);
            }
        }

    }

    /**
     * Returns null rather than an empty list for empty input, which dnsEnd treats as failure. IPv6
     * addresses are bracketed so a port can be appended without ambiguity.
     */
    private List<String> toAddressStrings(List<InetAddress> inetAddresses) {
        if (inetAddresses != null && !inetAddresses.isEmpty()) {
            List<String> ipStrings = new ArrayList();

            for (InetAddress ip : inetAddresses) {
                ipStrings.add(ip instanceof Inet6Address ? "[" + ip.getHostAddress() + "]" : ip.getHostAddress());
            }

            return ipStrings;
        } else {
            return null;
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
        if (NetMonitor.isMonitorCall(call) || NetMonitor.shouldMonitorCall(call)) {
            NetMonitorItem item = NetMonitor.getOrCreateNetMonitorItem(call.request());
            // The socket connect start stamp; netType gets the target address only when it is
            // resolved, and the port is always copied.
            item.firstPacketCost = SystemClock.elapsedRealtime();
            if (address != null) {
                if (address.getAddress() != null) {
                    item.netType = address.getAddress().getHostAddress();
                }

                item.netStatus = address.getPort();
            }

        }
    }

    /**
     * This runs with a null exception from secureConnectStart and with the IOException from
     * connectFailed. totalCost minus firstPacketCost gives the socket duration. On failure, the
     * error text goes into apn, and a timeout probes netType and netStatus, which are the address
     * just attempted; probe applies its own throttle.
     */
    private void connectSocketEnd(Call call, InetSocketAddress address, Proxy proxy, Exception e) {
        if (NetMonitor.isMonitorCall(call) || NetMonitor.shouldMonitorCall(call)) {
            NetMonitorItem item = NetMonitor.getOrCreateNetMonitorItem(call.request());
            item.totalCost = SystemClock.elapsedRealtime();
            int result = e == null ? 1 : -1;
            if (result == 1) {
                item.retryCount = 1;
            } else {
                item.retryCount = -1;
                item.apn = NetError.getConnErrorFromException(e);
                if (!TextUtils.isEmpty(item.apn) && item.apn.contains(NetError.connError_timeout.toString())) {
                    NetDetector.probe(item.netType, item.netStatus);
                }

            }
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        // The socket is up once TLS starts.
        connectSocketEnd(call, null, null, null);
        if (NetMonitor.isMonitorCall(call) || NetMonitor.shouldMonitorCall(call)) {
            // The TLS start stamp, which is paired with endTime in secureConnectEnd.
            NetMonitor.getOrCreateNetMonitorItem(call.request()).startTime = SystemClock.elapsedRealtime();
        }

    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        // The null exception means this path always records TLS success.
        secureConnectEnd(call, handshake, null);
    }

    private void secureConnectEnd(Call call, @Nullable Handshake handshake, Exception exception) {
        if (NetMonitor.isMonitorCall(call) || NetMonitor.shouldMonitorCall(call)) {
            NetMonitorItem item = NetMonitor.getOrCreateNetMonitorItem(call.request());
            item.endTime = SystemClock.elapsedRealtime();
            // The TLS version is stored in serverIp and the cipher suite, converted to text, in
            // localIp.
            item.serverIp = NetMonitor.getTlsVersion(handshake);
            item.localIp = "" + NetMonitor.getCipherSuite(handshake);
            int result = exception == null ? 1 : -1;
            if (result == 1) {
                item.responseCode = 1;
            } else {
                item.responseCode = -1;
                item.redirectUrl = NetError.getSslErrorFromException(exception);
            }

        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress address, @Nullable Proxy proxy, @Nullable Protocol protocol) {
        if (NetMonitor.isMonitorCall(call) || NetMonitor.shouldMonitorCall(call)) {
            NetMonitorItem item = NetMonitor.getOrCreateNetMonitorItem(call.request());
            long now = SystemClock.elapsedRealtime();
            // Stamps connect end. costtime is now minus the call start, and each bracket lists
            // result, duration, address and error. For example, DNS stamps of 1,000 and 1,035
            // print 35, followed by the HTTP-DNS ip when set and the request host otherwise.
            item.requestSize = now;
            int result = 1;
            long seq = NetMonitor.getRequestSeq(call.request());
            LogUtility.debugConditional("NetMonitor", "ConnSucc seq: " + seq + " retry: " + item.type + " result: " + result + " costtime: " + (now - item.connectCost) + " detail:\n \t" + "(" + seq + ")DNS[" + item.statusCode + "|" + (item.recvBytes - item.sendBytes) + "|" + (TextUtils.isEmpty(item.proxy) ? item.ip : item.proxy) + "|" + item.errorMsg + "]\n \t" + "(" + seq + ")SOCKET[" + item.retryCount + "|" + (item.totalCost - item.firstPacketCost) + "|" + item.netType + ":" + item.netStatus + "|" + item.apn + "]\n \t" + "(" + seq + ")TSL[" + item.responseCode + "|" + (item.endTime - item.startTime) + "|" + item.serverIp + "|" + item.localIp + "|" + item.redirectUrl + "]\n", this.debugEnabled);
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress address, @Nullable Proxy proxy, @Nullable Protocol protocol, @Nullable IOException ioe) {
        // The socket failure is recorded first, which may start a probe before the summary below
        // is logged.
        connectSocketEnd(call, address, proxy, ioe);
        // The address is recorded even for a failed attempt, so removeConnectionIp reports the
        // last address tried. A null or unresolved address clears the entry.
        if (address != null && address.getAddress() != null) {
            InetAddress inetAddress = address.getAddress();
            String ip = inetAddress instanceof Inet6Address ? "[" + inetAddress.getHostAddress() + "]" : inetAddress.getHostAddress();
            // Entries leave this map only through removeConnectionIp or a null or unresolved
            // address or connection.
            this.connectionIps.put(call, ip);
        } else {
            this.connectionIps.remove(call);
        }

        if (NetMonitor.isMonitorCall(call) || NetMonitor.shouldMonitorCall(call)) {
            NetMonitorItem item = NetMonitor.getOrCreateNetMonitorItem(call.request());
            long now = SystemClock.elapsedRealtime();
            item.requestSize = now;
            // The summary has the same format as in connectEnd, with result fixed at -1.
            int result = -1;
            long seq = NetMonitor.getRequestSeq(call.request());
            LogUtility.debugConditional("NetMonitor", "ConnFailed seq: " + seq + " retry: " + item.type + " result: " + result + " costtime: " + (now - item.connectCost) + " detail:\n \t" + "(" + seq + ")DNS[" + item.statusCode + "|" + (item.recvBytes - item.sendBytes) + "|" + (TextUtils.isEmpty(item.proxy) ? item.ip : item.proxy) + "|" + item.errorMsg + "]\n \t" + "(" + seq + ")SOCKET[" + item.retryCount + "|" + (item.totalCost - item.firstPacketCost) + "|" + item.netType + ":" + item.netStatus + "|" + item.apn + "]\n \t" + "(" + seq + ")TSL[" + item.responseCode + "|" + (item.endTime - item.startTime) + "|" + item.serverIp + "|" + item.localIp + "|" + item.redirectUrl + "]\n", this.debugEnabled);
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection conn) {
        String ip;
        // The acquired connection's route address replaces any address left by a failed attempt.
        if (conn != null && conn.route().socketAddress().getAddress() != null) {
            InetAddress inetAddress = conn.route().socketAddress().getAddress();
            ip = inetAddress instanceof Inet6Address ? "[" + inetAddress.getHostAddress() + "]" : inetAddress.getHostAddress();
            this.connectionIps.put(call, ip);
        } else {
            this.connectionIps.remove(call);
        }

        if (NetMonitor.isMonitorCall(call) || NetMonitor.shouldMonitorCall(call)) {
            NetMonitorItem item = NetMonitor.getOrCreateNetMonitorItem(call.request());
            item.responseSize = SystemClock.elapsedRealtime();
            // The socket's hashCode is logged, or -1 when the connection has no socket.
            int socketHash = -1;
            if (conn != null) {
                if (conn.socket() != null) {
                    if (conn.socket().getInetAddress() != null) {
                        item.netType = conn.socket().getInetAddress().getHostAddress();
                    }

                    item.netStatus = conn.socket().getPort();
                    socketHash = conn.socket().hashCode();
                }

                if (conn.protocol() != null) {
                    item.contentType = conn.protocol().toString();
                }

                // A pooled connection reuse fires no connect or TLS events, so the handshake read
                // here fills the TLS fields for such calls.
                if (conn.handshake() != null) {
                    item.serverIp = NetMonitor.getTlsVersion(conn.handshake());
                    item.localIp = "" + NetMonitor.getCipherSuite(conn.handshake());
                }
            }

            LogUtility.debugConditional("NetMonitor", "ConnAcquired seq: " + NetMonitor.getRequestSeq(call.request()) + " retry: " + item.type + " address: " + item.netType + ":" + item.netStatus + " hashcode: " + socketHash + " proto: " + item.contentType + " costtime: " + (item.responseSize - item.connectCost), this.debugEnabled);
        }
    }

    @Override
    public void connectionReleased(Call call, Connection conn) {
    }

    @Override
    public void requestHeadersStart(Call call) {
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        // A request without a body ends at its headers, while one with a body ends in
        // requestBodyEnd, so a successful send is recorded once.
        if (request.body() == null) {
            requestEnd(call, true, null);
        }
    }

    @Override
    public void requestBodyStart(Call call) {
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        requestEnd(call, true, null);
    }

    @Override
    public void requestFailed(Call call, IOException ioe) {
        requestEnd(call, false, ioe);
    }

    private void requestEnd(Call call, boolean success, Exception e) {
        if (NetMonitor.isMonitorCall(call) || NetMonitor.shouldMonitorCall(call)) {
            NetMonitorItem item = NetMonitor.getOrCreateNetMonitorItem(call.request());
            // The send end stamp, which is the baseline for costtime in the response log.
            item.waitCost = SystemClock.elapsedRealtime();
            if (call.request() != null && call.request().body() != null) {
                try {
                    // contentLength may be -1 when the body size is unknown; if it throws,
                    // firstByteTime keeps its previous value.
                    item.firstByteTime = call.request().body().contentLength();
                } catch (Exception ignored) {
                }
            }

            item.errorCode = success ? 1 : -1;
            // The exception is null on success, and that null is what getReqErrorFromException
            // receives.
            item.errorDetail = NetError.getReqErrorFromException(e);
            LogUtility.debugConditional("NetMonitor", "SendReq seq: " + NetMonitor.getRequestSeq(call.request()) + " retry: " + item.type + " " + "code: " + (success ? 1 : -1) + " contentLength: " + item.firstByteTime + " msg: " + item.errorDetail, this.debugEnabled);
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        // Reaching the response headers counts as success, so the response is logged before any
        // body is read.
        responseEnd(call, true, response, null);
    }

    @Override
    public void responseBodyStart(Call call) {
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
    }

    @Override
    public void responseFailed(Call call, IOException ioe) {
        responseEnd(call, false, null, ioe);
    }

    private void responseEnd(Call call, boolean success, Response response, Exception e) {
        if (NetMonitor.isMonitorCall(call) || NetMonitor.shouldMonitorCall(call)) {
            NetMonitorItem item = NetMonitor.getOrCreateNetMonitorItem(call.request());
            long now = SystemClock.elapsedRealtime();
            item.sslCost = now;
            // The length is -1 when the response or its body is null. The HTTP code likewise falls
            // back to -1, for example on responseFailed.
            long contentLength = response != null && response.body() != null ? response.body().contentLength() : -1L;
            item.connectedTime = contentLength;
            int httpCode = response != null ? response.code() : -1;
            item.quality = httpCode;
            item.dnsRetry = success ? 1 : -1;
            item.dnsDetail = NetError.getRespErrorFromException(e);
            // costtime is measured from the send end, so a send ending at 2,000 with headers at
            // 2,300 logs 300.
            LogUtility.debugConditional("NetMonitor", "RecvResp seq: " + NetMonitor.getRequestSeq(call.request()) + " retry: " + item.type + " code: " + (success ? 1 : -1) + " httpCode: " + item.quality + " contentLength: " + contentLength + " costtime: " + (now - item.waitCost) + " msg: " + item.dnsDetail, this.debugEnabled);
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
    }

    @Override
    public void callEnd(Call call) {
    }

    /**
     * Returns the last recorded address for the call, or null if none was recorded or it was
     * cleared, and removes it so a second call returns null.
     */
    public String removeConnectionIp(Call call) {
        return this.connectionIps.remove(call);
    }

    /**
     * Returns the list instance held in the cache, or null when the domain has no successful
     * lookup stored.
     */
    public List<String> getCachedAddresses(String domain) {
        return this.dnsCache.get(domain);
    }
}
