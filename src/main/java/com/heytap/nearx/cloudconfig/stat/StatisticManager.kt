package com.heytap.nearx.cloudconfig.stat

import android.content.Context

/**
 * Holds the SDK version that the config statistics report.
 */
object StatisticManager {

    @Volatile
    var sdkVersion: String = ""
        private set

    fun init(context: Context, sdkVersion: String) {
        this.sdkVersion = sdkVersion
    }
}
