/*
 * Evaluates a cubic Bezier that runs from (0,0) to (1,1) through two control points, and finds y
 * for a given x by solving x(t) for t.
 */
package app.instant

class CubicBezier(controlX1: Double, controlY1: Double, controlX2: Double, controlY2: Double) {
    /**
     * The coefficients make x(1) = ax + bx + cx = 1. For controls (1/3, 1/3, 2/3, 2/3) they give
     * cx=1, bx=0 and ax=0, so x(t)=t.
     */
    private val cx = 3.0 * controlX1
    private val bx = 3.0 * (controlX2 - controlX1) - cx
    private val ax = 1.0 - cx - bx
    private val cy = 3.0 * controlY1
    private val by = 3.0 * (controlY2 - controlY1) - cy
    private val ay = 1.0 - cy - by

    fun sampleCurveX(t: Double): Double = ((ax * t + bx) * t + cx) * t

    fun sampleCurveY(t: Double): Double = ((ay * t + by) * t + cy) * t

    fun sampleCurveDerivativeX(t: Double): Double = (3.0 * ax * t + 2.0 * bx) * t + cx

    /**
     * Tries up to eight Newton steps from t=x and stops early on a near-flat slope. If that fails,
     * an x outside 0..1 clamps t to 0 or 1; otherwise bisection on [0, 1] runs until x(t) is
     * within epsilon.
     */
    fun solveForT(x: Double, epsilon: Double): Double {
        var t2 = x
        for (i in 0..7) {
            val x2 = sampleCurveX(t2) - x
            if (Math.abs(x2) < epsilon) return t2
            val d2 = sampleCurveDerivativeX(t2)
            if (Math.abs(d2) < 1.0E-6) break
            t2 -= x2 / d2
        }
        if (x < 0) return 0.0
        if (x > 1) return 1.0
        var t0 = 0.0
        var t1 = 1.0
        t2 = x
        while (t0 < t1) {
            val x2 = sampleCurveX(t2)
            if (Math.abs(x2 - x) < epsilon) return t2
            if (x > x2) t0 = t2 else t1 = t2
            t2 = (t1 - t0) * .5 + t0
        }
        return t2
    }

    fun getYForX(x: Double, epsilon: Double): Double = sampleCurveY(solveForT(x, epsilon))
}
