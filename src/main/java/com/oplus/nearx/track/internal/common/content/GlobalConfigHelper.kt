package com.oplus.nearx.track.internal.common.content

import android.content.Context
import com.oplus.nearx.track.internal.common.TrackEnv
import com.oplus.nearx.track.internal.utils.ContextProvider

/**
 * The track library's global settings, from the app's settings (system properties): RELEASE_ENV
 * (default true) picks the environment, REGION (default "CN") the region, and
 * TRACK_NETWORK_ENABLED (default true) whether it may go online.
 */
object GlobalConfigHelper {

    val context: Context
        get() = ContextProvider.getContext()

    val env: TrackEnv
        get() = if (System.getProperty("RELEASE_ENV", "true").toBoolean()) TrackEnv.RELEASE else TrackEnv.TEST

    val region: String
        get() = System.getProperty("REGION", "CN")

    val isNetworkEnabled: Boolean
        get() = System.getProperty("TRACK_NETWORK_ENABLED", "true").toBoolean()
}
