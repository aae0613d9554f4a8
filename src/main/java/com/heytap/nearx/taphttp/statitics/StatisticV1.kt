/*
 * Sends one custom event with its string attributes to NearMeStatistics under the HttpStatHelper
 * app code and logs when the call succeeds.
 */
package com.heytap.nearx.taphttp.statitics

import android.content.Context
import com.heytap.common.Logger2
import com.heytap.statistics.NearMeStatistics
import com.heytap.statistics.event.BaseEvent
import com.heytap.statistics.event.CustomEvent

object StatisticV1 {

    /**
     * The result is true whenever the call succeeds or throws an ordinary Exception; the logger is
     * used only on success.
     */
    fun statistic(context: Context, logger: Logger2, map: Map<String, String>, eventId: String): Boolean {
        try {
            NearMeStatistics.onBaseEvent(
                context,
                HttpStatHelper.APP_CODE,
                CustomEvent("10000", eventId, map) as BaseEvent
            )
            logger.log("Statistics-Helper", "统计数据已通过1.0上报")
            return true
        } catch (e: Exception) {
            // The success log line is skipped here, but the result still reads as reported.
            return true
        } catch (e: Throwable) {
            // Only a missing statistics SDK counts as a failed report
            return e !is NoClassDefFoundError
        }
    }
}
