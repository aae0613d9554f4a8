/*
 * V2 backend: builds a TrackEvent for the event id, copies every collected parameter into it, and
 * commits it to the track context for the type.
 */
package app.instant

import com.heytap.common.Logger2
import com.heytap.nearx.track.TrackContext
import com.heytap.nearx.track.event.TrackEvent

internal class V2TrackAdapter(
    private val logger: Logger2,
) : TrackAdapter() {

    override fun track(type: Int, categoryId: String, eventId: String) {
        logger.i("TrackAdapter", "V2TrackAdapter.track ${params.toString()}")
        TrackEvent("", eventId).apply {
            params.entries.forEach {
                add(it.key, it.value)
            }
        }.commit(TrackContext.get(type))
    }
}
