package app.instant

import com.heytap.common.Event

/**
 * Hears the events of the calls made through a HeyCenter; obj carries the event's details
 * (for CONNECTION_FAILED: the address, then the error).
 */
interface EventListener {
    fun onEvent(event: Event, call: Call, vararg obj: Any?)
}

typealias Call = okhttp3.Call
