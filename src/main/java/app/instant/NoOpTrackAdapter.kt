/*
 * Tracking adapter that drops every event, used when no statistics backend is available.
 */
package app.instant

internal class NoOpTrackAdapter : TrackAdapter() {

    override fun track(type: Int, categoryId: String, eventId: String) {
        // Do nothing
    }
}
