/*
 * Immutable QUIC settings; @JvmOverloads lets Java callers omit trailing defaults.
 */
package com.heytap.nearx.okhttp.extension.api

data class QuicConfig @JvmOverloads constructor(
        val maxIdleTime: Int = 0,
        val hostVerify: Boolean = true,
        val keepAliveUdpPing: Long = 10 * 1000L
)
