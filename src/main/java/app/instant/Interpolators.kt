/*
 * Holds shared interpolator instances and a helper for linear interpolation between integers.
 */
package app.instant

import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

object Interpolators {
    val fastOutSlowInInterpolator: Interpolator = FastOutSlowInInterpolator()
    private val linearInterpolator: Interpolator = LinearInterpolator()
    @Suppress("UNUSED")
    private val fastOutLinearInInterpolator: Interpolator = FastOutLinearInInterpolator()
    @Suppress("UNUSED")
    private val linearOutSlowInInterpolator: Interpolator = LinearOutSlowInInterpolator()
    @Suppress("UNUSED")
    private val decelerateInterpolator: Interpolator = DecelerateInterpolator()

    /**
     * Rounds the scaled span and adds it to a. For a=10, b=20, t=0.25 this gives 10 + round(2.5) =
     * 13, and a t outside 0..1 extrapolates past the ends.
     */
    fun lerp(a: Int, b: Int, t: Float): Int {
        return a + Math.round(t * (b - a))
    }
}
