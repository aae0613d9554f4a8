/*
 * Supplies a cubic Bezier path interpolator with control points (0.133, 0) and (0.3, 1).
 */
package app.instant

import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat

object StandardCurves {
    fun getStandardCurve(): Interpolator {
        return PathInterpolatorCompat.create(0.133f, 0.0f, 0.3f, 1.0f)
    }
}
