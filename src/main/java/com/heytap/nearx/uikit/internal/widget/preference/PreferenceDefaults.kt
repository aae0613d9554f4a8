/*
 * Holds one shared table of four drawable resource IDs in a companion object; instances carry no
 * state of their own.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import app.instant.ResourceIds

internal class PreferenceDefaults {
    companion object {
        @JvmField
        val iconResIds: IntArray = intArrayOf(
                ResourceIds.Drawables.nx_uisdk_vector_ic_connector_check,
                ResourceIds.Drawables.nx_uisdk_vector_ic_connector_no_check,
                ResourceIds.Drawables.nx_uisdk_vector_ic_connector_point,
                ResourceIds.Drawables.nx_uisdk_vector_ic_connector_check_day
        )
    }
}
