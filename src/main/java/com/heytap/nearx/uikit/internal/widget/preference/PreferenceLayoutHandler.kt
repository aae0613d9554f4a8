/*
 * Declares one abstract hook that applies left, top, right and bottom insets to a preference row's
 * view holder.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import androidx.preference.PreferenceViewHolder

abstract class PreferenceLayoutHandler {
    abstract fun applyInsets(holder: PreferenceViewHolder, insetLeft: Int, insetTop: Int, insetRight: Int, insetBottom: Int)
}
