package com.heytap.nearx.tap

/**
 * Runs the QUIC connection until it ends, then closes it and notifies the pool.
 */
internal class Http3ConnectRunnable(private val connection: Http3Connection) : Runnable {

  /**
   * start() runs for the connection's lifetime. After it returns, the connection is closed and
   * retired from the pool.
   */
  override fun run() {
    connection.connection.start()
    connection.connection.close()
    connection.markNoNewStreams()
    connection.connectionPool.connectionClosed(connection)
  }
}
