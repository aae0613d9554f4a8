/*
 * Wraps a quiche QUIC Connection so the connection pool can treat it like any other multiplexed
 * connection. The constructor builds a Config, setting the idle timeout only when it is positive
 * and the peer-verification flag from QuicConfig, then creates the Connection from it. The public
 * connect reports listener events around a private connect. That private connect dials the route's
 * IP and URL port, closes the config, and starts a thread running Http3ConnectRunnable. After
 * connection.start returns, that runnable closes the connection, calls markNoNewStreams and tells
 * the pool, after which isEligible and isHealthy both return false. Streams come from newStream
 * and codecs from newCodec.
 */
package com.heytap.nearx.tap

import com.heytap.common.Logger2
import com.heytap.common.util.getIpVer
import com.heytap.common.util.isIP
import com.heytap.nearx.net.quiche.Config
import com.heytap.nearx.net.quiche.Connection
import com.heytap.nearx.okhttp.extension.api.QuicConfig
import com.heytap.nearx.okhttp3.Address
import com.heytap.nearx.okhttp3.Call
import com.heytap.nearx.okhttp3.EventListener
import com.heytap.nearx.okhttp3.Handshake
import com.heytap.nearx.okhttp3.HttpUrl
import com.heytap.nearx.okhttp3.Interceptor
import com.heytap.nearx.okhttp3.OkHttpClient
import com.heytap.nearx.okhttp3.Protocol
import com.heytap.nearx.okhttp3.Route
import com.heytap.okhttp.extension.ExtensionDns
import java.io.IOException
import java.net.Socket

internal class Http3Connection(
    val connectionPool: ConnectionPool,
    private val logger: Logger2,
    private val route: Route,
    private val quicConfig: QuicConfig
) : RealConnection(null, route) {

  /**
   * Created once per instance and closed at the end of the private connect, so a second connect on
   * the same instance would reuse a closed config.
   */
  private val config = Config()
  val connection: Connection

  /**
   * Set only by markNoNewStreams, which Http3ConnectRunnable calls once the connection has ended.
   */
  private var noNewStreams = false

  init {
    val maxIdleTime = quicConfig.maxIdleTime
    // A value of 0 or below leaves the config's own idle timeout in place.
    if (maxIdleTime > 0) {
      config.setMaxIdleTimeout(maxIdleTime)
    }
    config.enableVerifyPeer(this.quicConfig.hostVerify)
    connection = Connection(config)
  }

  override fun socket(): Socket? = null
  override fun handshake(): Handshake? = null
  override fun protocol(): Protocol = Protocol.QUIC
  override fun route(): Route = route

  override fun newCodec(client: OkHttpClient, chain: Interceptor.Chain,
      streamAllocation: StreamAllocation): HttpCodec {
    // The cast means the caller must pass an Http3StreamAllocation, or this throws
    // ClassCastException.
    return Http3Codec(client, chain, streamAllocation as Http3StreamAllocation, this, logger)
  }

  @Throws(Http3IOException::class)
  fun newStream(requestHeaders: List<Http3Header>, out: Boolean,
      receiveTimeout: Int, sendTimeout: Int): Http3Stream {
    return try {
      // out is inverted into outFinished, so out = false sends the headers with fin set and makes
      // the body sink drop writes.
      Http3Stream(connection, requestHeaders, !out, logger, receiveTimeout.toLong(),
          sendTimeout.toLong())
    } catch (e: IOException) {
      logger.log("TapHttp", "Http3 new stream failed: $e")
      throw Http3IOException(e)
    }
  }

  override fun markNoNewStreams() {
    noNewStreams = true
  }

  override fun connect(connectTimeout: Int, readTimeout: Int, writeTimeout: Int,
      pingIntervalMillis: Int, connectionRetryEnabled: Boolean, call: Call,
      eventListener: EventListener) {
    try {
      // Events go in this order: connectStart, secureConnectStart, the connect itself,
      // secureConnectEnd with a null handshake, then connectEnd with QUIC.
      eventListener.connectStart(call, route.socketAddress(), route.proxy())
      eventListener.secureConnectStart(call)

      connect(connectTimeout, readTimeout, writeTimeout, pingIntervalMillis)

      eventListener.secureConnectEnd(call, null)
      eventListener.connectEnd(
          call, route.socketAddress(), route.proxy(), Protocol.QUIC)
    } catch (e: IOException) {
      logger.log("TapHttp", "Http3 connect failed: $e")
      // On failure the call gets the IP version of the route's address before the listener hears
      // of it, and the error is rethrown as Http3IOException.
      val ipAddressString: String? = route.socketAddress().address?.hostAddress
      CallUtils.setIpVer(call, ipAddressString.getIpVer())
      eventListener.connectFailed(
          call, route.socketAddress(), route.proxy(), Protocol.QUIC, e)
      throw Http3IOException(e)
    } finally {
      // This runs on success and on failure alike, so an ExtensionDns is told the result of every
      // attempt.
      val dns = route.address().dns()
      if (dns is ExtensionDns) {
        dns.onConnectResult(route, connResult)
      }
    }
  }

  /**
   * Connects to the route's address and runs the connection on a background thread.
   */
  private fun connect(connectTimeout: Int, readTimeout: Int, writeTimeout: Int, pingIntervalMillis: Int) {
    val ipAddressString = route.socketAddress().address.hostAddress

    // If isIP returns false for an address X and the URL port is 443, the string becomes
    // "[X]:443", and otherwise "X:443". The port comes from the URL, not from the socket address.
    val id = if (ipAddressString.isIP()) "$ipAddressString:" else "[$ipAddressString]:"
    val localAddr = "$id${route.address().url().port()}"
    try {
      connection.connect(localAddr, route.address().url().host(), quicConfig.keepAliveUdpPing,
        connectTimeout)
    } finally {
      // The config is closed once connect returns or throws, so it must not be used again on this
      // instance.
      config.close()
    }
    // Reached only when connect returned without throwing, so a failed attempt never starts the
    // runner thread.
    Thread(Http3ConnectRunnable(this)).start()
  }

  /**
   * Only the URL host is compared, and the routes argument is not consulted.
   */
  override fun isEligible(address: Address, routes: Route?): Boolean {
    return if (!disallowNewStreams && !noNewStreams) {
      val addressUrl = address.url()
      if (addressUrl.host() == route()?.address()?.url()?.host()) {
        return true
      }
      return false
    } else {
      false
    }
  }

  /**
   * This needs HTTPS and a port equal to the route URL's port, and the host is not checked here.
   */
  override fun supportsUrl(url: HttpUrl): Boolean {
    if (!url.isHttps) {
      return false
    }
    return url.port() == route.address().url().port()
  }

  /**
   * Health depends on noNewStreams alone, and doExtensiveChecks has no effect.
   */
  override fun isHealthy(doExtensiveChecks: Boolean): Boolean {
    return !noNewStreams
  }

  override fun isMultiplexed(): Boolean {
    return true
  }

  /**
   * Returns stats().rtt, or 0 when stats is null or reading it throws IOException, which is logged
   * at level 5.
   */
  fun getRoundTripTime(): Long {
    return if (connection.stats() != null) {
      try {
        connection.stats().rtt
      } catch (e: IOException) {
        TapPlatform.get().log(5, "failed to get rtt", e)
        0
      }
    } else {
      0
    }
  }

  override fun toString(): String {
    return "Connection{ protocol=${protocol()}}"
  }
}
