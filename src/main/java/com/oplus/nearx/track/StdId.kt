/*
 * Holds a device's duid and ouid identifiers; either one may be null.
 */
package com.oplus.nearx.track

data class StdId(
    val duid: String?,
    val ouid: String?
)
