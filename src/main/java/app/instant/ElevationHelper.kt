/*
 * Sets up view elevation effects. It can give a view a bounds-shaped outline for shadows, inflate
 * a state list animator named in the view's style attributes, or build one in code that animates
 * the elevation property across states.
 */
package app.instant

import android.animation.AnimatorInflater
import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider

object ElevationHelper {
    fun setBoundsOutline(view: View) {
        view.outlineProvider = ViewOutlineProvider.BOUNDS
    }

    fun loadStateListAnimator(view: View, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val context: Context = view.context
        val a = context.obtainStyledAttributes(attrs, stateListAnimatorAttrs, defStyleAttr, defStyleRes)
        try {
            // Only a value set in attrs or the default style replaces the current animator, and
            // the TypedArray is recycled even if inflation throws.
            if (a.hasValue(0)) {
                val id = a.getResourceId(0, 0)
                view.stateListAnimator = AnimatorInflater.loadStateListAnimator(context, id)
            }
        } finally {
            a.recycle()
        }
    }

    fun applyElevationStates(view: View, elevation: Float) {
        val duration = view.resources.getInteger(ResourceIds.Integers.elevation_anim_duration).toLong()
        val sla = StateListAnimator()
        // StateListAnimator uses the first state set that matches, so order matters.
        // elevation_state_on without elevation_state_off drops the elevation to 0, and other
        // enabled states raise it to the given elevation.
        sla.addState(
            intArrayOf(
                android.R.attr.enabled,
                ResourceIds.Attr.elevation_state_on,
                -ResourceIds.Attr.elevation_state_off
            ),
            ObjectAnimator.ofFloat(view, "elevation", *floatArrayOf(0f)).setDuration(duration)
        )
        sla.addState(
            intArrayOf(android.R.attr.enabled),
            ObjectAnimator.ofFloat(view, "elevation", *floatArrayOf(elevation)).setDuration(duration)
        )
        // An empty state set matches every remaining case, such as a disabled view, and snaps the
        // elevation to 0 with no animation.
        sla.addState(
            IntArray(0),
            ObjectAnimator.ofFloat(view, "elevation", *floatArrayOf(0f)).setDuration(0)
        )
        view.stateListAnimator = sla
    }

    private val stateListAnimatorAttrs = intArrayOf(android.R.attr.stateListAnimator)
}
