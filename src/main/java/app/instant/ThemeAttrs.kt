/*
 * Resolves a colour attribute against a context's theme, falling back to 0 when the attribute has
 * no value.
 */
package app.instant

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

object ThemeAttrs {
    @ColorInt
    fun resolveColorAttr(context: Context, @AttrRes attr: Int): Int {
        // The attribute goes into a single shared one-slot array that serves as the lookup list,
        // so index 0 of the result is that attribute.
        tempArray[0] = attr
        val a = context.obtainStyledAttributes(null, tempArray)
        try {
            return a.getColor(0, 0)
        } finally {
            // Recycled in finally so the TypedArray is released even if getColor throws.
            a.recycle()
        }
    }

    private val typedValueHolder = ThreadLocal<TypedValue>()
    private val stateDisabled = intArrayOf(-android.R.attr.state_enabled)
    private val stateFocused = intArrayOf(android.R.attr.state_focused)
    private val stateActivated = intArrayOf(android.R.attr.state_activated)
    private val statePressed = intArrayOf(android.R.attr.state_pressed)
    private val stateChecked = intArrayOf(android.R.attr.state_checked)
    private val stateSelected = intArrayOf(android.R.attr.state_selected)
    private val statePressedNotFocused = intArrayOf(-android.R.attr.state_pressed, -android.R.attr.state_focused)
    private val tempArray = IntArray(1)
}
