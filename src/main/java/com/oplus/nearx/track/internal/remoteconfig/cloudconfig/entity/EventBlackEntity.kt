package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

import com.heytap.nearx.cloudconfig.anotation.FieldIndex

/**
 * One blacklisted event row; entries are keyed by eventType_eventId.
 */
data class EventBlackEntity(
    @FieldIndex(index = 1) val eventType: String = "",
    @FieldIndex(index = 2) val eventId: String = ""
)
