/*
 * Stores the start and end of each phase of a call, each mark method writing the current uptime
 * into one field, and offers getters for statistics. A field never marked stays 0. Durations come
 * from subtracting getters; for example, dnsEndTime() minus dnsStartTime(). When the end was never
 * marked, the difference is negative.
 */
package com.heytap.nearx.okhttp3;

import android.os.SystemClock;

/**
 * When each phase of a call began and ended, in uptime milliseconds; a phase that runs again keeps
 * its latest times.
 */
public final class CallTiming {
    /**
     * callStart, callEnd, requestBodyStart and responseHeadersStart have no getters; only their
     * mark methods write them.
     */
    private long callStart;
    private long callEnd;
    private long dnsStart;
    private long dnsEnd;
    private long connectStart;
    private long connectEnd;
    private long tlsStart;
    private long tlsEnd;
    private long requestStart;
    private long requestEnd;
    private long requestBodyStart;
    private long responseHeadersStart;
    private long responseHeadersEnd;
    private long bodyStart;
    private long bodyEnd;

    /**
     * Uptime stops during deep sleep and ignores wall-clock changes, so these values are
     * meaningful only when compared with each other.
     */
    private static long now() {
        return SystemClock.uptimeMillis();
    }

    public void markCallStart() {
        callStart = now();
    }

    public void markCallEnd() {
        callEnd = now();
    }

    public void markDnsStart() {
        dnsStart = now();
    }

    public void markDnsEnd() {
        dnsEnd = now();
    }

    public void markConnectStart() {
        connectStart = now();
    }

    public void markConnectEnd() {
        connectEnd = now();
    }

    /**
     * A failed connect ends the connect phase too.
     */
    public void markConnectFailed() {
        // Writes the same field as markConnectEnd, so connectEndTime cannot tell a failed connect
        // from a successful one.
        connectEnd = now();
    }

    public void markSecureConnectStart() {
        tlsStart = now();
    }

    public void markSecureConnectEnd() {
        tlsEnd = now();
    }

    public void markRequestHeadersStart() {
        requestStart = now();
    }

    /**
     * The request ends with its headers, or with its body when one follows.
     */
    public void markRequestHeadersEnd() {
        requestEnd = now();
    }

    public void markRequestBodyStart() {
        requestBodyStart = now();
    }

    public void markRequestBodyEnd() {
        // Overwrites the value from markRequestHeadersEnd, so requestEndTime includes the body
        // when one was sent.
        requestEnd = now();
    }

    public void markResponseHeadersStart() {
        responseHeadersStart = now();
    }

    public void markResponseHeadersEnd() {
        responseHeadersEnd = now();
    }

    public void markResponseBodyStart() {
        bodyStart = now();
    }

    public void markResponseBodyEnd() {
        bodyEnd = now();
    }

    public long dnsStartTime() {
        return dnsStart;
    }

    public long dnsEndTime() {
        return dnsEnd;
    }

    public long connectStartTime() {
        return connectStart;
    }

    public long connectEndTime() {
        return connectEnd;
    }

    public long tlsStartTime() {
        return tlsStart;
    }

    public long tlsEndTime() {
        return tlsEnd;
    }

    public long requestStartTime() {
        return requestStart;
    }

    public long requestEndTime() {
        return requestEnd;
    }

    public long responseHeadersEndTime() {
        return responseHeadersEnd;
    }

    public long bodyStartTime() {
        return bodyStart;
    }

    /**
     * Subtracting bodyStartTime gives the body download time; for example, 1200 and 1450 give 250
     * ms.
     */
    public long bodyEndTime() {
        return bodyEnd;
    }
}
