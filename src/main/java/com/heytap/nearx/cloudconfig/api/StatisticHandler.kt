package com.heytap.nearx.cloudconfig.api

import android.content.Context

/**
 * Records the cloud config's statistic events under the app id they belong to.
 */
interface StatisticHandler {
    fun recordEvent(context: Context, appId: Int, categoryId: String, eventId: String, map: Map<String, String>)
}
