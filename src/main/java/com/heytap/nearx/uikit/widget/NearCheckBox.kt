/*
 * Subclasses the internal check box unchanged and copies its STATE_CHECKED and STATE_UNCHECKED
 * values into public companion fields for callers.
 */
package com.heytap.nearx.uikit.widget

import android.content.Context
import android.util.AttributeSet
import com.heytap.nearx.uikit.internal.widget.InnerCheckBox

/**
 * The kit's check box.
 */
class NearCheckBox(context: Context, attrs: AttributeSet?) : InnerCheckBox(context, attrs) {

    companion object {
        val checkedState = STATE_CHECKED
        val uncheckedState = STATE_UNCHECKED
    }
}
