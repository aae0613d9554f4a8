package com.heytap.nearx.cloudconfig.stat

/**
 * The product the config statistics are for, and what a usable config host looks like.
 */
class StatisticConfig private constructor() {

    private val hostRegex = Regex("^(https?://)?[\\w-]+(\\.[\\w-]+)*(:\\d+)?(/.*)?$")

    @Volatile
    var productId: String = ""
        private set

    fun getRegex(): Regex = hostRegex

    companion object {
        val config = StatisticConfig()

        fun setProductId(productId: String) {
            config.productId = productId
        }
    }
}
