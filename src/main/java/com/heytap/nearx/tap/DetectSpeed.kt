/*
 * Carries one snapshot of download and upload speeds, each with its age in seconds.
 */
package com.heytap.nearx.tap

data class DetectSpeed(val downSpeed: Long,
                       val upSpeed: Long,
                       val downTimeInterval: Long,
                       val upTimeInterval: Long
)
