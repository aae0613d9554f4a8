/*
 * Pairs a fixed start time with an end time that may be set later.
 */
package app.instant

data class EventTimer(
    val startTime: Long = 0,
    var endTime: Long = 0
)
