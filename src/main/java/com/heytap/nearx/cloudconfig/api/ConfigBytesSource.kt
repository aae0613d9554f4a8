package com.heytap.nearx.cloudconfig.api

/**
 * A bundled config package, read whole.
 */
interface ConfigBytesSource {
    fun readAsset(): ByteArray
}
