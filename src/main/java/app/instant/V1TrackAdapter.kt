/*
 * V1 backend: wraps the category, event id and collected parameters in a CustomEvent and passes it
 * to NearMeStatistics with the type.
 */
package app.instant

import android.content.Context
import com.heytap.common.Logger2
import com.heytap.statistics.NearMeStatistics
import com.heytap.statistics.event.CustomEvent

internal class V1TrackAdapter(
    private val context: Context,
    private val logger: Logger2,
) : TrackAdapter() {

    override fun track(type: Int, categoryId: String, eventId: String) {
        logger.i("TrackAdapter", "V1TrackAdapter.track ${params.toString()}")
        val event = CustomEvent(categoryId, eventId, params)
        NearMeStatistics.onBaseEvent(context, type, event)
    }
}
