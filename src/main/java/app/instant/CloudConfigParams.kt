package app.instant

/**
 * Which cloud config a track control reads: the app it is for, the product (cloud tag) that
 * holds the config, and the config's code (its file name).
 */
data class CloudConfigParams(val appId: Long, val productId: String, val configCode: String)
