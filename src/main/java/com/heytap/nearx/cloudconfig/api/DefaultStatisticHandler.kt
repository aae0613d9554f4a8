/*
 * Logs each statistic event, then passes it on to the statistics SDK.
 */
package com.heytap.nearx.cloudconfig.api

import android.content.Context
import com.heytap.common.Logger2
import com.heytap.statistics.NearMeStatistics

/**
 * Hands the events to the statistics SDK.
 */
class DefaultStatisticHandler(private val context: Context, private val logger: Logger2) : StatisticHandler {

    override fun recordEvent(context: Context, appId: Int, categoryId: String, eventId: String, map: Map<String, String>) {
        logger.debug("Statistics", "record event [$appId, $categoryId, $eventId]: $map")
        // Uses the context given at construction, not the one passed to the call, which is ignored
        // here.
        NearMeStatistics.onCommon(this.context, appId, categoryId, eventId, map)
    }
}
