/*
 * Triggers haptic feedback on an optional view and reports whether it ran, returning false for a
 * null view.
 */
package app.instant

import android.view.View
import kotlin.jvm.JvmStatic

object HapticHelper {
    
    @JvmStatic
    fun performHaptic(view: View?, feedbackConstant: Int, flags: Int): Boolean {
        return view?.performHapticFeedback(feedbackConstant) ?: false
    }
}
