/*
 * Subclass of PreferenceLayoutHandler whose applyInsets has an empty body, so the holder and all
 * four insets are ignored.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import androidx.preference.PreferenceViewHolder

class CompactPreferenceLayoutHandler : PreferenceLayoutHandler() {

    override fun applyInsets(holder: PreferenceViewHolder, insetLeft: Int, insetTop: Int, insetRight: Int, insetBottom: Int) {
    }
}
