package com.heytap.nearx.tap

import com.heytap.nearx.okhttp3.OkHttpClient

/**
 * Builds the client the DNS stack sends its own requests with.
 */
object ClientFactory : () -> OkHttpClient {
    override fun invoke() = OkHttpClient(okhttp3.OkHttpClient())
}
