/*
 * Maps animation progress through a cubic Bezier timing curve, with CubicBezier doing the math at
 * a fixed tolerance. With limitOutput set, it blocks overshoot: once the curve first passes 1.0,
 * the output holds at 1.0 until the progress returns near 0 or 1.
 */
package app.instant

import android.view.animation.Interpolator

class BezierInterpolator(controlX1: Double, controlY1: Double, controlX2: Double, controlY2: Double, private val limitOutput: Boolean) : Interpolator {
    private val bezier = CubicBezier(controlX1, controlY1, controlX2, controlY2)
    private val epsilon = 6.25E-5
    private var finished = false
    private val upperThreshold = 1.0f
    private val endThreshold = 0.9999f
    private val startThreshold = 0.0001f

    override fun getInterpolation(input: Float): Float {
        var value = bezier.getYForX(input.toDouble(), epsilon)
        if (limitOutput) {
            // Progress below 0.0001 or above 0.9999 clears the latch, so the next run starts
            // unclamped.
            if (input < startThreshold || input > endThreshold) {
                finished = false
            }
            if (value > upperThreshold) {
                if (!finished) {
                    finished = true
                    value = 1.0
                }
            }
            if (finished) {
                value = 1.0
            }
        }
        return value.toFloat()
    }
}
