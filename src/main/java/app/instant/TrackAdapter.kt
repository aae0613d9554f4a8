/*
 * Base for statistics adapters that collect string parameters and send one event per track call,
 * plus a factory that picks the backend. Callers add parameters with addParam, then call track.
 */
package app.instant

import android.content.Context
import com.heytap.common.Logger2
import com.heytap.nearx.taphttp.statitics.StatisticCallback
import com.heytap.nearx.track.NearxTrackHelper
import com.heytap.statistics.NearMeStatistics

abstract class TrackAdapter {

    /**
     * Parameters persist across track calls; none of these adapters clears them.
     */
    protected val params = mutableMapOf<String, String>()

    abstract fun track(type: Int, categoryId: String, eventId: String)

    fun addParam(key: String, value: String?): TrackAdapter {
        // Null values are skipped rather than stored; a repeated key replaces the earlier value.
        if (value != null) {
            params[key] = value
        }
        return this
    }

    companion object {

        fun create(context: Context, callback: StatisticCallback?, logger: Logger2): TrackAdapter {
            // A callback takes priority over V2 tracking, which takes priority over V1 statistics;
            // the no-op adapter covers the rest.
            return when {
                callback != null -> CallbackTrackAdapter(context, callback, logger)
                isTrackInitialized() -> V2TrackAdapter(logger) // V2
                isStatisticsEnabled(context) -> V1TrackAdapter(context, logger) // V1
                else -> NoOpTrackAdapter()
            }
        }

        private fun isTrackInitialized(): Boolean {
            // Any Throwable from the check counts as not initialized, so a failing library falls
            // through to the next option.
            return try {
                NearxTrackHelper.hasInit
            } catch (e: Throwable) {
                false
            }
        }

        private fun isStatisticsEnabled(context: Context): Boolean {
            return try {
                NearMeStatistics.isSwitchOn(context)
            } catch (e: Throwable) {
                false
            }
        }
    }
}
