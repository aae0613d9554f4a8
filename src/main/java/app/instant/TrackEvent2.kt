/*
 * Identifies an event by group and id, with equality and hashing written out over both fields.
 */
package app.instant

internal data class TrackEvent2(
    val eventGroup: String,
    val eventId: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TrackEvent2
        if (eventGroup != other.eventGroup) return false
        return eventId == other.eventId
    }

    override fun hashCode(): Int {
        // With eventGroup hash 1 and eventId hash 2, this gives 33.
        return eventGroup.hashCode() * 31 + eventId.hashCode()
    }

    override fun toString(): String {
        return "TrackEvent(eventGroup=$eventGroup, eventId=$eventId)"
    }
}
