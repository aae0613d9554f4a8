package app.instant

import android.content.Context
import com.heytap.common.Logger2
import com.heytap.nearx.taphttp.statitics.StatisticCallback

/**
 * Hands events to the statistics callback the app gave.
 */
internal class CallbackTrackAdapter(
    private val context: Context,
    private val callback: StatisticCallback,
    private val logger: Logger2,
) : TrackAdapter() {

    override fun track(type: Int, categoryId: String, eventId: String) {
        logger.i("TrackAdapter", "CallbackTrackAdapter.track $params")
        callback.recordCustomEvent(context, type, categoryId, eventId, params)
    }
}
