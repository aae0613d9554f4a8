/*
 * Implements applyInsets as an expression returning Unit, so neither the holder nor any inset
 * value is used.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import androidx.preference.PreferenceViewHolder

class NoopPreferenceLayoutHandler : PreferenceLayoutHandler() {
    override fun applyInsets(holder: PreferenceViewHolder, insetLeft: Int, insetTop: Int, insetRight: Int, insetBottom: Int) = Unit
}
