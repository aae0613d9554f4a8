/*
 * Records the timing and outcome of one HTTP call from the network library's call events and sends
 * it as a single statistics event. Each on* method is fed one event: it stamps start times, turns
 * them into durations, and fills the shared state, which includes the last and per-occurrence
 * lists of each duration, the per-stream and per-connection records, and race details. Text fields
 * go straight into the TrackAdapter builder as they arrive. The bit mask in raceFlags holds the
 * upload back until the call has finished and every race leg it opened has reported. The upload is
 * then made in uploadStats, subject to the rate helper.
 */
package com.heytap.nearx.tap

import android.os.Build
import android.os.SystemClock
import app.shared.core.IApkInfo
import app.instant.TrackAdapter
import com.heytap.common.manager.DeviceInfo
import com.heytap.common.util.TcUtil
import com.heytap.nearx.okhttp3.Call
import com.heytap.nearx.okhttp3.Connection
import com.heytap.nearx.okhttp3.Handshake
import com.heytap.nearx.okhttp3.Protocol
import com.heytap.nearx.okhttp3.Request
import com.heytap.nearx.okhttp3.Response
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.nearx.taphttp.statitics.StatRateHelper
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

/**
 * Nothing here resets the accumulated lists, counters or raceFlags, so each field keeps growing
 * for as long as one instance receives events.
 */
internal class CallTracker(private val statHelper: HttpStatHelper) {

    /**
     * Built on first read of deviceInfo, which happens in onCallStart. Because the type is
     * nullable, callers go through safe calls.
     */
    private val deviceInfoLazy = lazy<DeviceInfo?> {
        DeviceInfo(statHelper.getContext(), logger)
    }


    private val apkInfoLazy = lazy<IApkInfo?> {
        PackageInfoApi
    }

    companion object {
        private const val NET_STATUS = "10000"
        private const val STAT_SUCCESS_CODE = "10012"
        private const val M_TRACE_RELEASE_STATISTICS_ID = 20214
    }


    private val logger = statHelper.getLogger()
    private val statBuilder: TrackAdapter = TrackAdapter.create(
        statHelper.getContext(), statHelper.getStatisticSdkCaller(), logger
    )
    /**
     * Gates uploadStats: when canUpload() is false the collected data is dropped, and save() is
     * not called.
     */
    private var rateHelper: StatRateHelper = statHelper.getStatRateHelper()

    private val tag = "CallTrackHelper"
    /**
     * Each *StartTime holds an uptimeMillis stamp, and the matching *Time is now minus that stamp,
     * taken at the end event. For example, a start at 1000 and an end at 1040 give 40. A value
     * stays 0 if its events never fire.
     */
    private var dnsStartTime: Long = 0
    private var dnsTime: Long = 0
    private var connectStartTime: Long = 0
    private var connectTime: Long = 0
    private var raceStartTime: Long = 0
    private var connectAttemptStartTime: Long = 0
    private var callStartTime: Long = 0
    private var streamStartTime: Long = 0
    private var requestHeadersStartTime: Long = 0
    private var requestBodyStartTime: Long = 0
    private var responseHeadersStartTime: Long = 0
    private var responseBodyStartTime: Long = 0
    private var secureConnectStartTime: Long = 0
    private var writeHeaderTime: Long = 0
    private var writeBodyTime: Long = 0
    private var readHeaderTime: Long = 0
    private var readBodyTime: Long = 0
    private var requestTime: Long = 0
    private var tlsTime: Long = 0

    /**
     * The lists get one entry per completed phase across all streams and retries. The scalar
     * beside each list holds only the latest value.
     */
    private var writeHeaderTimeList: MutableList<Long> = ArrayList()
    private var writeBodyTimeList: MutableList<Long> = ArrayList()
    private var readHeaderTimeList: MutableList<Long> = ArrayList()
    private var readBodyTimeList: MutableList<Long> = ArrayList()
    private var requestTimeList: MutableList<Long> = ArrayList()
    private var tlsTimeList: MutableList<Long> = ArrayList()
    private var connectTimeList: MutableList<Long> = ArrayList()

    /**
     * failedConnectCount is cleared for each new stream. totalFailedIpCount and totalConnCount
     * count over the whole call.
     */
    private var failedConnectCount = 0
    private var totalFailedIpCount = 0
    private var totalConnCount = 0
    /**
     * Starts at -1 so that the first onStreamStart brings it to 0. Any value above 0 means the
     * call opened more than one stream.
     */
    private var retryCount = -1

    /**
     * Both lists grow by one entry per onStreamStart, so the last entry always describes the
     * current stream.
     */
    private val connExtraList: MutableList<ConnectionStat> = ArrayList()
    private val streamExtraList: MutableList<StreamStat> = ArrayList()

    private val deviceInfo: DeviceInfo? by deviceInfoLazy
    private val apkInfo: IApkInfo? by apkInfoLazy
    /**
     * Filled in onCallStart and copied into each ConnectionStat in onStreamStart, so a stream
     * started before onCallStart gets an empty carrier.
     */
    private var carrier = ""

    /**
     * Points at the last entry of connExtraList, so updates made through it show up in the
     * uploaded conn_extra text.
     */
    private var currentConnStat: ConnectionStat? = null

    //default unknown
    private var currentState = CallState.UNKNWON.tag()
    /**
     * Set by onConnectStart to the attempt it just appended. onConnectEnd and onConnectFailed then
     * fill in that attempt's cost and outcome.
     */
    private var currentConnectAttempt: ConnectAttemptStat? = null
    private var currentRaceStat: RaceStat? = null
    private var currentStreamStat: StreamStat? = null

    // bit 1: call, bit 2: quic race, bit 4: tcp race; stats are uploaded once all bits are cleared
    private var raceFlags = 1
    /**
     * Set by onRaceStart and never cleared here. Once true, every later connect attempt gets the
     * current RaceStat attached.
     */
    private var isRace = false

    /**
     * Set from the socket address in onConnectStart and again from the route in
     * onConnectionAcquired, so a reused connection still reports an address.
     */
    private var destIp = ""

    private var protocolName = ""

    /**
     * Stays null unless a TLS handshake finishes, in which case tls_version is sent as null.
     */
    private var tlsVersion: String? = null

    /**
     * Adds all the duration and connection fields to the fields that earlier events have already
     * set on the builder, then emits the event. It is only called when raceFlags reaches 0.
     */
    private fun uploadStats() {
        if (!rateHelper.canUpload()) return

        val connectTimeListStr = connectTimeList.toString()
        val tlsTimeListStr = tlsTimeList.toString()
        val writeHeaderTimeListStr = writeHeaderTimeList.toString()

        val writeBodyTimeListStr = writeBodyTimeList.toString()
        val readHeaderTimeListStr = readHeaderTimeList.toString()
        val readBodyTimeListStr = readBodyTimeList.toString()
        val requestTimeListStr = requestTimeList.toString()
        val connExtraListStr = connExtraList.toString()

        // Each list is turned into text with toString, giving for example "[12, 30]", and then
        // passed through TrackUtils.format. is_reuse is "null" when no stream was started.
        statBuilder.setBizData("dns_time", dnsTime.toString())
            .setBizData("connect_time", connectTime.toString())
            .setBizData("connect_time_list", TrackUtils.format(connectTimeListStr))
            .setBizData("tls_time", tlsTime.toString())
            .setBizData("tls_time_list", TrackUtils.format(tlsTimeListStr))
            .setBizData("write_header_time", writeHeaderTime.toString())
            .setBizData("write_header_time_list", TrackUtils.format(writeHeaderTimeListStr))
            .setBizData("write_body_time", writeBodyTime.toString())
            .setBizData("write_body_time_list", TrackUtils.format(writeBodyTimeListStr))
            .setBizData("request_time", requestTime.toString())
            .setBizData("request_time_list", TrackUtils.format(requestTimeListStr))
            .setBizData("read_header_time", readHeaderTime.toString())
            .setBizData("read_header_time_list", TrackUtils.format(readHeaderTimeListStr))
            .setBizData("read_body_time", readBodyTime.toString())
            .setBizData("read_body_time_list", TrackUtils.format(readBodyTimeListStr))
            .setBizData("dest_ip", destIp)
            .setBizData("protocol", protocolName)
            .setBizData("conn_extra", TrackUtils.format(connExtraListStr))
            .setBizData("is_race", isRace.toString())
            .setBizData("total_failed_ip_count", totalFailedIpCount.toString())
            .setBizData("total_conn_count", totalConnCount.toString())
            .setBizData("retry_count", retryCount.toString())
            .setBizData("is_reuse", currentConnStat?.isReuse.toString())
            .setBizData("tls_version", tlsVersion)
        // The rate helper is told about this upload before the event is built, so it counts even
        // if toStat then fails.
        rateHelper.save()

        statBuilder.toStat(
            M_TRACE_RELEASE_STATISTICS_ID, NET_STATUS, STAT_SUCCESS_CODE
        )
    }

    /**
     * Sets the call-wide fields once. The path goes through TcUtil.encode, and both the carrier
     * and the start time are kept for later events.
     */
    fun onCallStart(call: Call) {
        logger.debug(tag, "callStart:${call.request().url()}")
        callStartTime = SystemClock.uptimeMillis()
        // When deviceInfo is null, calling toString on the null result yields the text "null"
        // rather than an empty carrier.
        carrier = deviceInfo?.carrierName().toString()
        statBuilder.setBizData("method", call.request()?.method())
            .setBizData("sdk_version", "3.12.12.222")
            .setBizData(
                "path",
                call.request()?.url()?.encodedPath()?.let { TcUtil.encode(it) }
            )
            .setBizData("package_name", apkInfo?.packageName())
            .setBizData("os_version", Build.VERSION.RELEASE)
            .setBizData("model", Build.MODEL)
            .setBizData("network_type", deviceInfo?.networkType())
            .setBizData("network_connected", deviceInfo?.isNetworkConnected()!!.toString())
            .setBizData("carrier", carrier)
            .setBizData(
                "domain",
                call.request().url().host()
            )
    }

    /**
     * Sets bit 2 so that onCallEnd or onCallFailed alone cannot bring raceFlags to 0. The upload
     * then waits for onRaceQuicResult.
     */
    fun onRaceQuicStart(call: Call, connectTimeout: Int) {
        logger.debug(tag, "raceQuicStart  ${call.request().url()}connectTimeout: $connectTimeout")
        raceFlags = raceFlags or 2
    }

    /**
     * Needs onRequestBodyStart first; otherwise requestBodyStartTime is 0 or stale and the
     * duration is wrong.
     */
    fun onRequestBodyEnd(call: Call, bytesWritten: Long) {
        logger.debug(tag, "requestBodyEnd ${call.request().url()}")
        writeBodyTime = SystemClock.uptimeMillis() - requestBodyStartTime
        writeBodyTimeList.add(writeBodyTime)
        statBuilder.setBizData("request_body_size", bytesWritten.toString())
    }


    /**
     * Reached both for new and for pooled connections. For a pooled one, onConnectStart never ran,
     * so isReuse stays true from onStreamStart and only ip and success are set here.
     */
    fun onConnectionAcquired(call: Call, connection: Connection) {
        logger.debug(tag, "connectionAcquired ${call.request().url()}")
        // A missing route gives the text "null", because toString is called on a nullable value.
        destIp = connection.route()?.socketAddress()?.address?.hostAddress.toString()
        protocolName = connection.protocol().toString()

        // Only HTTP/3 connections report a round-trip time. Other protocols leave rtt_cost unset.
        if (connection is Http3Connection) {
            val quicRtt = connection.getRoundTripTime().toString()
            statBuilder.setBizData("rtt_cost", quicRtt)
            logger.debug(tag, "quicRtt= $quicRtt")
        }
        currentConnStat?.apply {
            ip = destIp
            isSuccess = true
        }
        currentStreamStat?.apply { ip = destIp }
    }


    /**
     * The duration runs from onSecureConnectStart. The version name comes from tlsVersionName.
     */
    fun onSecureConnectEnd(call: Call, handshake: Handshake?) {
        logger.debug(tag, "secureConnectEnd ${call.request().url()}")
        tlsTime = SystemClock.uptimeMillis() - secureConnectStartTime
        tlsTimeList.add(tlsTime)
        tlsVersion = tlsVersionName(handshake)
    }

    /**
     * Returns null when there is no handshake or the handshake has no TLS version.
     */
    fun tlsVersionName(handshake: Handshake?): String? {
        return if (handshake != null) {
            handshake.tlsVersion()?.javaName()
        } else null
    }

    /**
     * Measured from onRequestHeadersStart. That same start stamp is reused in
     * onResponseHeadersStart for requestTime.
     */
    fun onRequestHeadersEnd(call: Call, request: Request) {
        logger.debug(tag, "requestHeadersEnd ${call.request().url()}")
        writeHeaderTime = SystemClock.uptimeMillis() - requestHeadersStartTime
        writeHeaderTimeList.add(writeHeaderTime)
    }

    /**
     * Sets response_code from the status. onCallFailed later overwrites it with an error code if
     * the call fails.
     */
    fun onResponseHeadersEnd(call: Call, response: Response) {
        logger.debug(tag, "responseHeadersEnd ${call.request().url()}")
        readHeaderTime = SystemClock.uptimeMillis() - responseHeadersStartTime
        readHeaderTimeList.add(readHeaderTime)

        //header: X-IP-Source
        val source = response.header("X-IP-Source", "")
        // A missing X-IP-Source header is sent as an empty string, because that default is passed
        // to header().
        statBuilder.setBizData("response_code", response.code().toString())
        statBuilder.setBizData("X-IP-Source", source)
    }

    /**
     * Closes the current stream's record as failed. It also closes the connect timing, but only
     * when the failure hit while connecting.
     */
    fun onStreamFailed(call: Call, e: Exception) {
        logger.debug(
            tag,
            "streamFailed ${call.request().url()},start recover judge:${TrackUtils.describe(e)}"
        )

        // currentState tells whether the failure happened during a socket or TLS connect. Failures
        // in later phases, such as WRITE_BODY, leave the connect figures as they were.
        if (CallState.SOKCET_CONNECT.tag() == currentState || CallState.TLS_CONNECT.tag() == currentState) {
            connectTime = SystemClock.uptimeMillis() - connectStartTime
            connectTimeList.add(connectTime)

            currentConnStat?.apply {
                connectCost = connectTime
                isSuccess = false
                exceptionName = e.javaClass.name
                exceptionMessage = e.message
                causeName = e.cause?.javaClass?.name
                causeMessage = e.cause?.message
                failedCount = failedConnectCount
            }
        }
        // Cleared so that the next stream's first onConnectStart starts a fresh connect timer.
        connectStartTime = 0

        // The last StreamStat is the current stream. Its state records the phase that failed, for
        // example WRITE_HEADER.
        streamExtraList.lastOrNull()?.apply {
            cost = SystemClock.uptimeMillis() - streamStartTime
            exceptionName = e.javaClass.name
            exceptionMessage = e.message
            causeName = e.cause?.javaClass?.name
            causeMessage = e.cause?.message
            isSuccess = false
            state = currentState
        }
    }

    /**
     * Moves currentState to NDS, so a stream failure during DNS is not counted as a connect
     * failure.
     */
    fun onDnsStart(call: Call, domainName: String) {
        logger.debug(tag, "dnsStart ${call.request().url()}")
        dnsStartTime = SystemClock.uptimeMillis()
        currentState = CallState.NDS.tag()
    }

    /**
     * Only the last DNS duration is kept; there is no list for DNS.
     */
    fun onDnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        logger.debug(tag, "dnsEnd ${call.request().url()}")
        dnsTime = SystemClock.uptimeMillis() - dnsStartTime
    }

    /**
     * Fills in the failure fields and clears bit 1. retry_extra is sent whenever any stream was
     * started, even if there were no retries.
     */
    fun onCallFailed(call: Call, ioe: Throwable) {
        logger.debug(
            tag,
            "callFailed ${call.request().url()} ex ${TrackUtils.describe(ioe)}"
        )
        // Closes the last stream's cost before serializing all stream records into retry_extra.
        streamExtraList.lastOrNull()?.apply {
            cost = SystemClock.uptimeMillis() - streamStartTime
            statBuilder.setBizData(
                "retry_extra",
                TrackUtils.format(streamExtraList.toString())
            )
        }

        // Measured from onCallStart, so it covers DNS, every stream and every retry.
        val costTime = SystemClock.uptimeMillis() - callStartTime
        statBuilder
            .setBizData(
                "call_exception",
                ioe.toString()
            )
            .setBizData(
                "response_code",
                TrackUtils.errorCode(ioe)
            )
            .setBizData("call_success", "false")
            .setBizData("call_time", costTime.toString())
        // With no race, raceFlags goes from 1 to 0 and the upload happens here. In a race that
        // opened both legs it goes from 7 to 6 and the upload waits.
        raceFlags = raceFlags xor 1 //与1异或
        if (raceFlags == 0)
            uploadStats()

    }

    /**
     * Each IP tried opens its own attempt record on the current ConnectionStat and marks that
     * connection as not reused.
     */
    fun onConnectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy?) {
        logger.debug(tag, "connectStart ${call.request().url()}")
        destIp = inetSocketAddress.address.hostAddress
        // current connect attempt
        connectAttemptStartTime = SystemClock.uptimeMillis()
        // Only the first attempt of a stream sets connectStartTime, so connectTime covers every IP
        // tried. For example, a first attempt starts at 100 and fails at 150, and a second runs
        // from 150 to 230: connectTime is then 130 and the second attempt's cost is 80.
        if (connectStartTime == 0L) {
            connectStartTime = connectAttemptStartTime
        }

        currentConnStat?.apply {
            ip = destIp
            isReuse = false
            val connectAttemptStat = ConnectAttemptStat()
            // Links the attempt to the race that was running, so the uploaded record shows which
            // leg it belonged to.
            if (isRace) {
                connectAttemptStat.raceStat = this@CallTracker.currentRaceStat
            }
            this.connectAttempts.add(connectAttemptStat)
            this@CallTracker.currentConnectAttempt = connectAttemptStat
        }

        currentStreamStat?.apply { ip = destIp }
        currentState = CallState.SOKCET_CONNECT.tag()
    }


    /**
     * Completes the whole connect phase and the current attempt, and counts the connection in
     * totalConnCount.
     */
    fun onConnectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy?,
        protocol: Protocol?
    ) {
        logger.debug(tag, "connectEnd ${call.request().url()}")
        protocolName = protocol.toString()
        // Taken from connectStartTime, which was set by the first attempt, so the time spent on
        // failed IPs is included.
        connectTime = SystemClock.uptimeMillis() - connectStartTime
        connectTimeList.add(connectTime)
        totalConnCount += 1

        currentConnStat?.apply {
            connectCost = connectTime
            isSuccess = true
            failedCount = failedConnectCount
        }
        // Counts all attempts, the successful one included. Two failures and then a success give
        // connectCount 3 and failedCount 2.
        currentStreamStat?.apply { connectCount = failedConnectCount + 1 }

        // The attempt cost, unlike connectTime, is measured from this attempt's own start.
        currentConnectAttempt?.apply {
            val tempConTime = SystemClock.uptimeMillis() - connectAttemptStartTime
            cost = tempConTime
        }
    }

    /**
     * Counts one failed IP and marks the current attempt and connection as failed. A later
     * onConnectEnd on another IP sets the connection back to successful.
     */
    fun onConnectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy?,
        protocol: Protocol?,
        ioe: IOException
    ) {
        logger.debug(tag, "connectFailed ${call.request().url()} ex ${TrackUtils.describe(ioe)}")
        protocol?.apply {
            protocolName = protocol.toString()
        }
        // All three counters rise together. failedConnectCount is the only one that onStreamStart
        // clears.
        failedConnectCount += 1
        totalFailedIpCount += 1
        totalConnCount += 1


        currentConnectAttempt?.apply {
            val tempConcTime = SystemClock.uptimeMillis() - connectAttemptStartTime
            cost = tempConcTime

            isSuccess = false
            exceptionName = ioe.javaClass.name
            exceptionMessage = ioe.message
            causeName = ioe.cause?.javaClass?.name
            causeMessage = ioe.cause?.message
            state = currentState
        }
        // After a failure, the stream's connectCount equals the failures so far. onConnectEnd adds
        // one for the attempt that succeeds.
        currentStreamStat?.apply { connectCount = failedConnectCount }

        currentConnStat?.apply {
            isSuccess = false
            failedCount = failedConnectCount
        }
    }

    fun onRequestEnd(call: Call, success: Boolean) {
        logger.debug(tag, "requestEnd ${call.request().url()}")
    }

    fun onResponseEnd(call: Call, success: Boolean, response: Response?) {
        logger.debug(tag, "responseEnd ${call.request().url()}")
    }

    /**
     * Records the QUIC leg against the current RaceStat and clears bit 2. A non-null exception
     * marks the leg failed, whatever the value of success.
     */
    fun onRaceQuicResult(call: Call, success: Boolean, e: Throwable?) {
        logger.debug(
            tag,
            "raceQuicResult ${call.request().url()} success= $success   " +
                    "ex ${e?.let { TrackUtils.describe(e) }}"
        )
        // Nothing is recorded when onRaceStart never ran, but the flag is still cleared below.
        currentRaceStat?.apply {
            if (success) {
                winner = "quic"
            }
            // A new attempt replaces any earlier QUIC attempt. Its cost is measured from
            // onRaceStart, not from onRaceQuicStart.
            this.quicAttempt = QuicRaceAttempt()
            this.quicAttempt?.apply {
                val tempEd = SystemClock.uptimeMillis() - raceStartTime
                cost = tempEd
            }
            // The exception and its cause are copied into the attempt; causeName and causeMessage
            // stay null when there is no cause.
            e?.apply {
                this@CallTracker.currentRaceStat?.quicAttempt?.isFailed = true
                this@CallTracker.currentRaceStat?.quicAttempt?.exceptionName = e.javaClass.name
                this@CallTracker.currentRaceStat?.quicAttempt?.exceptionMessage = e.message
                this@CallTracker.currentRaceStat?.quicAttempt?.causeName = e.cause?.javaClass?.name
                this@CallTracker.currentRaceStat?.quicAttempt?.causeMessage = e.cause?.message
            }
        }

        // When onCallEnd and the TCP leg have already cleared their bits, this leaves 0 and
        // triggers the upload.
        raceFlags = raceFlags xor 2 //与2异或
        if (raceFlags == 0)
            uploadStats()
    }


    /**
     * Works like onRaceQuicResult but for the TCP leg and bit 4. The winner is the encoded
     * protocol name, which is null if no protocol is given.
     */
    fun onRaceTcpResult(call: Call, success: Boolean, e: Throwable?, protocol: Protocol?) {
        logger.debug(
            tag,
            "raceTcpResult ${call.request().url()} success= $success  " +
                    "protocol= ${protocol?.name?.let { TcUtil.encode(it) }}   " +
                    "ex ${e?.let { TrackUtils.describe(e) }}"
        )

        currentRaceStat?.apply {
            if (success) {
                // Whichever successful leg reports last overwrites winner.
                winner = protocol?.name?.let { TcUtil.encode(it) }
            }

            this.tcpAttempt = TcpRaceAttempt()
            this.tcpAttempt?.apply {
                val tempEd = SystemClock.uptimeMillis() - raceStartTime
                cost = tempEd
            }

            e?.apply {
                this@CallTracker.currentRaceStat?.tcpAttempt?.isFailed = true
                this@CallTracker.currentRaceStat?.tcpAttempt?.exceptionName = e.javaClass.name
                this@CallTracker.currentRaceStat?.tcpAttempt?.exceptionMessage = e.message
                this@CallTracker.currentRaceStat?.tcpAttempt?.causeName = e.cause?.javaClass?.name
                this@CallTracker.currentRaceStat?.tcpAttempt?.causeMessage = e.cause?.message
            }
        }

        // From 4, meaning the call and QUIC are done, this gives 0 and uploads.
        raceFlags = raceFlags xor 4 //与4异或
        if (raceFlags == 0)
            uploadStats()
    }

    /**
     * Starts per-stream tracking: a new StreamStat and a new ConnectionStat, and resets of the
     * per-stream counters and the connect timer.
     */
    fun onStreamStart(call: Call) {
        logger.debug(tag, "newSteam:${call.request().url()}")

        // A first stream raises the count from -1 to 0, and each retry adds one.
        retryCount += 1
        streamStartTime = SystemClock.uptimeMillis()
        // Per-stream reset, so failedCount and connectCount describe only this stream's connect
        // attempts.
        failedConnectCount = 0
        connectStartTime = 0

        val stream = StreamStat().also {
            streamExtraList.add(it)
        }
        currentStreamStat = stream
        // Begins as reused and not racing. onConnectStart clears isReuse, and onRaceStart sets
        // inRace.
        ConnectionStat()
            .apply {
                carrierName = carrier
                inRace = false
                isReuse = true
            }
            .also {
                connExtraList.add(it)
                currentConnStat = it
            }
    }

    /**
     * Measured from onResponseBodyStart. It also sends the response body size.
     */
    fun onResponseBodyEnd(call: Call, bytesRead: Long) {
        logger.debug(tag, "responseBodyEnd ${call.request().url()}")
        readBodyTime = SystemClock.uptimeMillis() - responseBodyStartTime
        readBodyTimeList.add(readBodyTime)
        statBuilder.setBizData("response_body_size", bytesRead.toString())
    }

    fun onConnectionReleased(call: Call, connection: Connection) {
        logger.debug(tag, "connectionReleased ${call.request().url()}")
    }

    fun onConnectSocketEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy?) {
        logger.debug(tag, "connectSocketEnd ${call.request().url()}")
    }

    /**
     * Moves currentState to TLS_CONNECT, so a stream failure during the handshake is still treated
     * as a connect failure.
     */
    fun onSecureConnectStart(call: Call) {
        logger.debug(tag, "secureConnectStart ${call.request().url()}")
        secureConnectStartTime = SystemClock.uptimeMillis()
        currentState = CallState.TLS_CONNECT.tag()
    }

    /**
     * Copies destIp to the current stream again, because a pooled connection skips onConnectStart.
     */
    fun onRequestHeadersStart(call: Call) {
        logger.debug(tag, "requestHeadersStart ${call.request().url()}")
        currentStreamStat?.apply { ip = destIp }
        requestHeadersStartTime = SystemClock.uptimeMillis()
        currentState = CallState.WRITE_HEADER.tag()
    }

    /**
     * Starts the body timer and moves currentState to WRITE_BODY, so a later stream failure is
     * recorded in that phase.
     */
    fun onRequestBodyStart(call: Call) {
        logger.debug(tag, "requestBodyStart ${call.request().url()}")
        requestBodyStartTime = SystemClock.uptimeMillis()
        currentState = CallState.WRITE_BODY.tag()
    }

    /**
     * Also closes requestTime, which is measured from the request-header start.
     */
    fun onResponseHeadersStart(call: Call) {
        logger.debug(tag, "responseHeadersStart ${call.request().url()}")
        responseHeadersStartTime = SystemClock.uptimeMillis()
        // Covers writing the headers, writing the body and waiting for the server. For example,
        // headers start at 500 and the response headers start at 620, giving 120.
        requestTime = responseHeadersStartTime - requestHeadersStartTime
        requestTimeList.add(requestTime)
        currentState = CallState.READ_HEADER.tag()
    }

    /**
     * Starts the body timer and moves currentState to READ_BODY, so a failure while reading the
     * body is recorded in that phase.
     */
    fun onResponseBodyStart(call: Call) {
        logger.debug(tag, "responseBodyStart ${call.request().url()}")
        responseBodyStartTime = SystemClock.uptimeMillis()
        currentState = CallState.READ_BODY.tag()
    }

    /**
     * The success counterpart of onCallFailed. It closes the last stream, sets call_success and
     * call_time, and clears bit 1.
     */
    fun onCallEnd(call: Call) {
        logger.debug(tag, "callEnd ${call.request().url()}")

        streamExtraList.lastOrNull()?.apply {
            cost = SystemClock.uptimeMillis() - streamStartTime
            // retry_extra is sent only when more than one stream was opened. A call that succeeds
            // on its first stream leaves it out.
            if (retryCount > 0) {
                statBuilder.setBizData(
                    "retry_extra",
                    TrackUtils.format(streamExtraList.toString())
                )
            }
        }

        val costTime = SystemClock.uptimeMillis() - callStartTime
        statBuilder
            .setBizData("call_success", "true")
            .setBizData("call_time", costTime.toString())

        // Without a race, this brings raceFlags from 1 to 0 and uploads at once.
        raceFlags = raceFlags xor 1 //与1异或
        if (raceFlags == 0)
            uploadStats()
    }


    /**
     * Starts the race clock used for both legs' costs and marks the current connection as in a
     * race. Later connect attempts are then linked to this RaceStat.
     */
    fun onRaceStart(call: Call) {
        logger.debug(tag, "raceStart ")
        raceStartTime = SystemClock.uptimeMillis()
        currentRaceStat = RaceStat()
        currentConnStat?.inRace = true
        isRace = true
    }

    /**
     * Sets bit 4 so that the upload waits for onRaceTcpResult. With QUIC also started, raceFlags
     * becomes 7.
     */
    fun onRaceTcpStart(call: Call) {
        logger.debug(tag, "raceTcpStart ${call.request().url()}")
        raceFlags = raceFlags or 4 //与4位或

    }

}
