package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

import com.heytap.nearx.cloudconfig.anotation.FieldIndex

/**
 * The app's upload settings from the compass config; the fields are vars because the cache clamps
 * them into bounds. testDeviceList is the JSON list of test devices.
 */
data class AppConfigEntity(
    @FieldIndex(index = 1) var uploadIntervalCount: Int = 0,
    @FieldIndex(index = 2) var uploadIntervalTime: Long = 0L,
    @FieldIndex(index = 3) var hashUploadIntervalCount: Int = 0,
    @FieldIndex(index = 4) var hashTimeFrom: Long = 0L,
    @FieldIndex(index = 5) var hashTimeUntil: Long = 0L,
    @FieldIndex(index = 6) var enableFlush: Boolean = false,
    @FieldIndex(index = 7) var balanceSwitch: Boolean = false,
    @FieldIndex(index = 8) var balanceHeadSwitch: Boolean = false,
    @FieldIndex(index = 9) var disableNetConnectedFlush: Boolean = false,
    @FieldIndex(index = 10) var testDeviceList: String = ""
)
