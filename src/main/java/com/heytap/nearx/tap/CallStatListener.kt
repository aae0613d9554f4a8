/*
 * Collects per-call network timing and outcome statistics from call lifecycle events. callStart
 * gets a CallStat from the helper and attaches it to the call. Each later event marks a timestamp
 * on the call's timing object and, when a stat is attached, turns pairs of timestamps into
 * durations. Those durations live in listener fields, so they persist across attempts and calls on
 * this instance until resetTimes clears them. recordTimes pushes them into the stat's lists when a
 * final response arrives, when the call fails, or when finishCall sees more than one protocol.
 */
package com.heytap.nearx.tap

import android.os.SystemClock

import com.heytap.common.bean.DnsType
import com.heytap.common.util.ValueUtil
import com.heytap.nearx.okhttp3.Call
import com.heytap.nearx.okhttp3.Connection
import com.heytap.nearx.okhttp3.Handshake
import com.heytap.nearx.okhttp3.Protocol
import com.heytap.nearx.okhttp3.Request
import com.heytap.nearx.okhttp3.Response
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.nearx.taphttp.statitics.bean.CallStat
import com.heytap.nearx.taphttp.statitics.bean.ExtraTime

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

/**
 * Every public method skips stat work when the helper, stat or timing object is missing, but
 * timestamp marks and HttpReporter calls still happen.
 */
@Deprecated("")
class CallStatListener(private val statHelper: HttpStatHelper?) {
    /**
     * Latest duration of each phase. For DNS, connect and TLS, a nonzero value means the phase
     * already ran once, and the retry checks below rely on that.
     */
    private var dnsTime = 0L
    private var connectTime = 0L
    private var tlsTime = 0L
    private var requestTime = 0L
    private var responseHeaderTime = 0L

    /**
     * Holds durations of repeated phases. It is flushed as text into httpStat.extraTimes and reset
     * when a connection is acquired or fails.
     */
    private var extraTime = ExtraTime()

    private fun attachStat(call: Call, stat: CallStat) {
        call.attachCallStat(stat)
    }

    /**
     * Appends the current field values rather than values read from the call, so it must run after
     * the events that set them. Each call adds one entry to each of the five lists.
     */
    private fun recordTimes(stat: CallStat) {
        stat.httpStat.dnsTimes.add(dnsTime)
        stat.httpStat.connectTimes.add(connectTime)
        stat.httpStat.tlsTimes.add(tlsTime)
        stat.httpStat.requestTimes.add(requestTime)
        stat.httpStat.responseHeaderTimes.add(responseHeaderTime)
    }

    /**
     * Case-insensitive match against four QUIC/HTTP3 names. Null gives false, and so does the
     * empty protocol that resetTimes sets.
     */
    private fun isQuicProtocol(protocol: String?): Boolean {
        return protocol?.let {
            protocol.equals("QUIC", true)
                    || protocol.equals("h3", true)
                    || protocol.equals("HTTP3", true)
                    || protocol.equals("HTTP_3", true)
        } ?: false
    }

    /**
     * Clears listener state and the stat's protocol for a fresh round, and restamps quicStartTime
     * with the current uptime.
     */
    private fun resetTimes(stat: CallStat) {
        dnsTime = 0
        connectTime = 0
        tlsTime = 0
        requestTime = 0
        responseHeaderTime = 0
        extraTime.reset()
        stat.commonStat.protocol = ""

        stat.quicStat.apply {
            quicStartTime = SystemClock.uptimeMillis()
            quicDnsTime = 0
            quicConnectTime = 0
            quicHeaderTime = 0
            quicErrorMessage.clear()
        }
    }

    private fun getCallStat(call: Call): CallStat? {
        return call.callStat()
    }

    /**
     * The stat is keyed by host, encoded path and request network type. If the helper is absent or
     * returns null, nothing is attached and all later stat work is skipped.
     */
    fun callStart(call: Call) {
        call.callTiming()?.markCallStart()

        val url = call.request().url
        val stat = statHelper?.callStart(
            url.host(),
            url.encodedPath(),
            call.request().networkType()
        )

        stat?.apply {
            attachStat(call, this)
        }
    }

    fun onCallWait(call: Call, callPreTimeMs: Long) {
        call.callTiming()?.markRequestBodyEnd()
    }

    /**
     * Records the routed IP and protocol on the stat, flushes the repeated-phase times, and
     * reports the acquisition with the route's DNS type and network. ValueUtil turns a missing
     * address into a non-null string.
     */
    fun connectionAcquired(call: Call, connection: Connection) {
        call.attachNetworkType(connection.route().address().network)
        val connIp =
            ValueUtil.nonNullString(connection.route().socketAddress().address?.hostAddress)
        getCallStat(call)?.run {
            commonStat.targetIp = connIp

            commonStat.protocol =
                ValueUtil.nonNullString(connection.protocol()?.name)

            httpStat.extraTimes.add(extraTime.toString())
            extraTime.reset()
            statHelper?.connAcquire(
                this,
                ValueUtil.nonNullString(
                    connection.route().socketAddress().address?.hostAddress
                ),
                DnsType.fromValue(ValueUtil.nonNullInt((connection.route().dnsType))),
                connection.route().address().network
            )

            // Overwrites the domain stored by setDomain with the resolved address's host name when
            // one exists.
            connection.route().socketAddress().apply {
                address?.hostName?.let {
                    quicStat.quicDomain = it
                }
            }
        }
        // Runs even when no stat is attached.
        HttpReporter.recordTargetIp(call.request(), connIp)
    }

    fun secureConnectEnd(call: Call, handshake: Handshake?) {
        val timing = call.callTiming()
        timing?.markSecureConnectEnd()
        call.callStat()?.run {
            call.callTiming()?.run {
                tlsEndTime() - tlsStartTime()
            }?.let {
                // A TLS time already present means an earlier handshake on this listener, so the
                // new span also goes to extraTime. For example, a second handshake of 80 is logged
                // as extra and tlsTime becomes 80.
                if (tlsTime > 0) {
                    extraTime.setTls(it)
                }
                tlsTime = it
            }

        }

    }

    fun requestStart(call: Call, request: Request) {
        call.callTiming()?.markRequestHeadersEnd()
    }

    fun responseEnd(call: Call, response: Response) {
        call.callTiming()?.markResponseHeadersEnd()
        HttpReporter.recordResponseCode(
            call.request(),
            ValueUtil.nonNullInt(response.code)
        )

        getCallStat(call)?.run {

            val responseCode = ValueUtil.nonNullInt(response.code)

            statHelper?.callResponseHeadersEnd(this, responseCode)

            call.callTiming()?.apply {
                // The QUIC header time uses the same request-start to headers-end span as
                // responseHeaderTime.
                if (isQuicProtocol(commonStat.protocol)) {
                    quicStat.quicHeaderTime = responseHeadersEndTime() - requestStartTime()
                    statHelper?.callQuicEnd(this@run, true)
                }

                responseHeaderTime = responseHeadersEndTime() - requestStartTime()
            }
            // Redirects are not closed here, so the follow-up request keeps adding to the same
            // stat. For example, 302 skips recording, while 200 or 404 records times and ends the
            // call as successful.
            if (responseCode !in 300..399) {
                recordTimes(this)
                statHelper?.callEnd(this, true)
                bodyException = true
            }
        }
    }

    /**
     * Closes a failed call: records the request time with a zero header time, ends the stat as
     * unsuccessful, and reports a failed body on the path chosen by the recorded protocol.
     */
    fun callFailed(call: Call, ioe: IOException) {
        call.callTiming()?.markCallEnd()
        getCallStat(call)?.run {
            statHelper?.callException(this, ioe)
            call.callTiming()?.apply {
                requestTime = requestEndTime() - requestStartTime()
                responseHeaderTime = 0
                recordTimes(this@run)
            }
            statHelper?.callEnd(this, false)

            if (!isQuicProtocol(commonStat.protocol)) {
                statHelper?.callHttpBody(this, false)
            } else {
                statHelper?.callQuicBody(this, false)
            }
        }
    }

    fun onCallEnd(call: Call, success: Boolean) {
    }

    fun setDomain(call: Call, domainName: String) {
        call.callTiming()?.markDnsStart()
        getCallStat(call)?.quicStat?.quicDomain = domainName
    }

    fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        call.callTiming()?.markDnsEnd()
        getCallStat(call)?.run {
            call.callTiming()?.run {
                dnsEndTime() - dnsStartTime()
            }?.let {
                // As with TLS, a second DNS lookup is also kept in extraTime, and the value is
                // mirrored into quicDnsTime.
                if (dnsTime > 0) {
                    extraTime.setDns(it)
                }
                dnsTime = it
                quicStat.quicDnsTime = it
            }
        }
    }

    fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy?) {
        call.callTiming()?.markConnectStart()
        // Resets the call's rtt at each connect attempt; connectFailed reads it back for QUIC.
        call.setRtt(0L)
    }

    fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy?,
        protocol: Protocol?
    ) {

        call.callTiming()?.markConnectEnd()
        call.callStat()?.run {
            call.callTiming()?.run {
                connectEndTime() - connectStartTime()
            }?.let {
                // Retry handling matches dnsEnd: a repeat goes to extraTime, and the value is
                // mirrored into quicConnectTime.
                if (connectTime > 0) {
                    extraTime.setConnect(it)
                }
                connectTime = it
                quicStat.quicConnectTime = it
            }
        }
    }

    fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy?,
        protocol: Protocol?,
        ioe: IOException
    ) {
        call.callTiming()?.markConnectFailed()
        call.callStat()?.run {
            // The IP comes from the call rather than the socket address, defaulting to an empty
            // string.
            commonStat.targetIp =
                call.targetIp() ?: ""
            // This check uses the failed attempt's protocol, which then replaces the recorded one,
            // or "HTTP" when none is given.
            if (isQuicProtocol(protocol?.name)) {
                quicStat.quicRtt = call.rtt() ?: 0
            }

            commonStat.protocol =
                protocol?.name ?: "HTTP"

            // Flushes repeated-phase times for this attempt, as connectionAcquired does.
            httpStat.extraTimes.add(extraTime.toString())
            extraTime.reset()

            statHelper?.connFailed(
                this,
                ValueUtil.nonNullString(inetSocketAddress.address?.hostAddress),
                DnsType.fromValue(ValueUtil.nonNullInt(call.dnsType())), ioe
            )
        }
    }

    fun onConnectionReleased(call: Call, connection: Connection) {
    }

    fun onConnectionEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy?) {

    }

    fun onRequestStart(call: Call) {
        call.callTiming()?.markSecureConnectStart()
    }

    fun onResponseStart(call: Call) {
        call.callTiming()?.markRequestHeadersStart()
    }

    fun onRequestEnd(call: Call) {
        call.callTiming()?.markRequestBodyStart()
    }

    /**
     * requestTime is the span between the call's request start and end marks at the moment this
     * event fires.
     */
    fun onRequestHeadersEnd(call: Call) {
        call.callTiming()?.markResponseHeadersStart()
        getCallStat(call)?.run {
            call.callTiming()?.apply {
                requestTime = requestEndTime() - requestStartTime()
            }
        }
    }

    fun onRequestBodyStart(call: Call) {
        call.callTiming()?.markResponseBodyStart()
    }

    fun onRequestBodyEnd(call: Call, byteCount: Long) {
        call.callTiming()?.markResponseBodyEnd()
    }

    fun onResponseBodyEnd(call: Call, success: Boolean, response: Response?) {
    }

    /**
     * Body time goes to quicStat or httpStat depending on the recorded protocol, and the matching
     * helper method is told the body succeeded.
     */
    fun onResponseBodyStop(call: Call) {
        call.callTiming()?.markCallEnd()
        getCallStat(call)?.run {
            if (isQuicProtocol(commonStat.protocol)) {
                call.callTiming()?.apply {
                    quicStat.quicBodyTime = bodyEndTime() - bodyStartTime()
                    statHelper?.callQuicBody(this@run, true)
                }
            } else {
                call.callTiming()?.apply {
                    httpStat.bodyTime = bodyEndTime() - bodyStartTime()
                    statHelper?.callHttpBody(this@run, true)
                }
            }
        }
    }

    /**
     * Records the current times and clears listener state only when the stat lists more than one
     * protocol; otherwise it does nothing.
     */
    fun finishCall(call: Call) {
        getCallStat(call)?.run {
            if (commonStat.protocols.size > 1) {
                recordTimes(this)
                resetTimes(this)
            }
        }
    }
}
