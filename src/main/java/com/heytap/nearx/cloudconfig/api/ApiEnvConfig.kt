package com.heytap.nearx.cloudconfig.api

/**
 * Maps a service interface to the config code and config type it reads.
 */
interface ApiEnvConfig {
    fun configInfo(service: Class<*>): Pair<String, Int>

    companion object {
        private val DEFAULT = object : ApiEnvConfig {
            override fun configInfo(service: Class<*>): Pair<String, Int> = "" to 0
        }

        /**
         * Maps no service: every one gets an empty code and type 0.
         */
        fun getDefault(): ApiEnvConfig = DEFAULT
    }
}
