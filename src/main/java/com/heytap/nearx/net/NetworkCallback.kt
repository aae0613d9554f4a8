package com.heytap.nearx.net

/**
 * Tells the cloud config whether it may go online.
 */
interface NetworkCallback {

    fun isNetworkAvailable(): Boolean

    fun isConnected(): Boolean = isNetworkAvailable()

    companion object {
        /**
         * Counts the network as always available.
         */
        fun getDefault(): NetworkCallback = object : NetworkCallback {
            override fun isNetworkAvailable() = true
        }
    }
}
