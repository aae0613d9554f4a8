/*
 * Draws a ring-shaped progress indicator in one of two modes. In indeterminate mode an endless
 * ValueAnimator produces a value from 0 to 1 each cycle. animateRing turns that value into arc
 * trims and rotations, stores them in RingState, and draw reads them. In determinate mode no
 * animator exists, and onLevelChange turns the drawable level into a sweep angle. start, stop and
 * the repeat listener take or clear snapshots in RingState, so each cycle continues from where the
 * previous one ended.
 */
package app.instant

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import kotlin.math.floor

/**
 * Ring-shaped progress drawable. When indeterminate, an animated arc spins around the ring;
 * otherwise an arc matching the drawable level is drawn over a background ring.
 */
class CircularProgressDrawable(
    context: Context?,
    private val indeterminate: Boolean
) : Drawable(), ProgressSpec, Animatable {

    private val ringState: RingState
    /**
     * Whole-canvas rotation in degrees, used only by indeterminate draw and written by
     * animateRing.
     */
    private var rotation = 0f

    /**
     * Sweep in degrees for determinate mode, derived from the level.
     */
    private var levelAngle = 0f
    /**
     * Counts completed cycles. Adding it to the animated fraction keeps the canvas rotation
     * growing across repeats instead of jumping back to 0.
     */
    private var rotationOffset = 0f
    /**
     * Set by start while an arc is still visible. It makes animateRing shrink the arc during one
     * half-length pass before the normal spin resumes.
     */
    private var finishing = false

    private var animator: Animator? = null

    init {
        // A null context is rejected before any state is built.
        if (context == null) {
            throw NullPointerException()
        }
        ringState = RingState()
        // Only indeterminate drawables get an animator. For determinate ones it stays null, so
        // start and stop touch it only through null checks, and isRunning reports false.
        if (indeterminate) {
            setupAnimator()
        }
    }

    /**
     * Creates the animator that drives the indeterminate spin.
     */
    private fun setupAnimator() {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator) {
                val value = animator.animatedValue as Float
                animateRing(value, ringState, false)
                invalidateSelf()
            }
        })
        // The value rises linearly from 0 to 1 in every cycle. The easing is applied inside
        // animateRing, not by the animator.
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.RESTART
        animator.interpolator = LINEAR_INTERPOLATOR
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                rotationOffset = 0f
            }

            override fun onAnimationEnd(animator: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            // At each cycle boundary the final frame is computed with lastFrame set, then
            // snapshotted, so the next cycle starts from where the arc ended.
            override fun onAnimationRepeat(animator: Animator) {
                animateRing(1f, ringState, true)
                ringState.storePrevious()
                // At the end of the finishing pass the animator is restarted at full duration. The
                // restart triggers onAnimationStart, which sets rotationOffset back to 0.
                if (finishing) {
                    finishing = false
                    animator.cancel()
                    animator.duration = ANIMATION_DURATION
                    animator.start()
                } else {
                    // increment the offset by one period
                    rotationOffset++
                }
            }
        })
        this.animator = animator
    }

    override fun setStrokeWidth(strokeWidth: Float) {
        ringState.setStrokeWidth(strokeWidth)
        invalidateSelf()
    }

    override fun setBackgroundColor(backgroundColor: Int) {
        ringState.setBackgroundColor(backgroundColor)
        invalidateSelf()
    }

    override fun setArcColor(arcColor: Int) {
        ringState.setArcColor(arcColor)
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val bounds = getBounds()

        canvas.save()
        if (indeterminate) {
            canvas.rotate(rotation, bounds.exactCenterX(), bounds.exactCenterY())
            ringState.drawIndeterminate(canvas, bounds)
        } else {
            // Canvas angle 0 points to 3 o'clock, so turning by -90 degrees makes determinate
            // progress start at 12 o'clock.
            canvas.rotate(-90f, bounds.exactCenterX(), bounds.exactCenterY())
            ringState.drawDeterminate(canvas, bounds, levelAngle)
        }
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        ringState.setAlpha(alpha)
        invalidateSelf()
    }

    override fun getAlpha(): Int {
        return ringState.getAlpha()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        ringState.setColorFilter(colorFilter)
        invalidateSelf()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun isRunning(): Boolean {
        return if (animator == null) false else animator!!.isRunning()
    }

    /**
     * If the arc still has length (end differs from start), a finishing pass at half duration
     * first shrinks it. Otherwise the ring state is zeroed and a full-length cycle starts.
     */
    override fun start() {
        if (animator != null) {
            animator!!.cancel()
        }
        // The snapshot gives the finishing pass the trims it shrinks from.
        ringState.storePrevious()
        if (ringState.getEndTrim() != ringState.getStartTrim()) {
            finishing = true
            animator?.setDuration(ANIMATION_DURATION / 2)
            animator?.start()
        } else {
            ringState.resetState()
            animator?.setDuration(ANIMATION_DURATION)
            animator?.start()
        }
    }

    /**
     * After cancelling, the rotation and trims are zeroed, so the next draw shows an empty arc at
     * its unturned position.
     */
    override fun stop() {
        if (animator != null) {
            animator!!.cancel()
        }
        setRotation(0f)
        ringState.resetState()
        invalidateSelf()
    }

    override fun onLevelChange(level: Int): Boolean {
        // Indeterminate drawables ignore the level and pass it to the base Drawable handling.
        if (indeterminate) return super.onLevelChange(level)

        // Example: level 2500 gives 2500 × 360 / 10000 = 90 degrees, and level 10000 gives a full
        // circle.
        levelAngle = level * 360f / MAX_LEVEL
        invalidateSelf()
        return true
    }

    private fun setRotation(rotation: Float) {
        this.rotation = rotation
    }

    /**
     * Used during the finishing pass. It moves the start trim toward 0.01 turn before the
     * unchanged end, and moves the rotation toward floor(rotationPrev / 0.8) + 1. Example:
     * startTrimPrev 0.2, endTrimPrev 0.9 and percent 0.5 give start 0.2 + (0.9 − 0.01 − 0.2) × 0.5
     * = 0.545. A rotationPrev of 1.0 gives a target of floor(1.25) + 1 = 2.
     */
    private fun resetRing(percent: Float, ring: RingState) {
        val rotStartFloat = floor((ring.getRotationPrev() / (0.8f)).toDouble()).toFloat() + 1
        ring.setStartTrim(ring.getStartTrimPrev() + (ring.getEndTrimPrev() - MIN_ARC - ring.getStartTrimPrev()) * percent)
        ring.setEndTrim(ring.getEndTrimPrev())
        ring.setRotation(ring.getRotationPrev() + (rotStartFloat - ring.getRotationPrev()) * percent)
    }

    private fun animateRing(percent: Float, ring: RingState, lastFrame: Boolean) {
        if (finishing) {
            resetRing(percent, ring)
            return
        }
        // A frame with percent exactly 1 is skipped unless lastFrame is set. The repeat listener
        // supplies that last frame itself.
        if (percent != 1f || lastFrame) {
            val rotation = ring.getRotationPrev()
            val startTrim: Float
            val endTrim: Float
            // the arc grows during the first half of a cycle and shrinks during the second
            if (percent < .5f) {
                // Example: percent 0.25 gives scaledPercent 0.5, so end = start +
                // interpolation(0.5) × 0.79 + 0.01.
                val scaledPercent = percent / .5f
                startTrim = ring.getStartTrimPrev()
                endTrim = FAST_OUT_SLOW_IN_INTERPOLATOR.getInterpolation(scaledPercent) * DELTA_ARC + MIN_ARC + startTrim
            } else {
                val scaledPercent = (percent - .5f) / .5f
                // Second half: the end is held at start + 0.8 and the start follows until 0.01 of
                // a turn is left.
                endTrim = ring.getStartTrimPrev() + DELTA_ARC + MIN_ARC
                // At scaledPercent 0 the start equals end − 0.8, which is the snapshotted start.
                // At scaledPercent 1 it equals end − 0.01, a gain of 0.79 over the cycle.
                startTrim = endTrim - ((1 - FAST_OUT_SLOW_IN_INTERPOLATOR.getInterpolation(scaledPercent)) * DELTA_ARC + MIN_ARC)
            }
            // The ring turns a further 0.21 of a turn per cycle on top of that 0.79 gain, so the
            // arc's start moves about one full turn per cycle.
            val rotPercent = rotation + MAX_ARC * percent
            // The canvas turns 216 degrees per cycle. Example: percent 0.5 with rotationOffset 2
            // gives 540 degrees.
            val rot = (percent + rotationOffset) * 216f
            ring.setStartTrim(startTrim)
            ring.setEndTrim(endTrim)
            ring.setRotation(rotPercent)
            setRotation(rot)
        }
    }

    /**
     * Holds the arc geometry as fractions of a turn, along with snapshots of it and the paints.
     * The draw methods multiply the fractions by 360 to get degrees.
     */
    private class RingState() {
        private val ringBounds = RectF()
        private val arcPaint = Paint()
        private val circlePaint = Paint()
        private val clearPaint = Paint()

        private var startTrim = 0.0f
        private var endTrim = 0.0f
        private var rotation = 0.0f

        /**
         * Snapshot values set by storePrevious. animateRing and resetRing interpolate from them,
         * and resetState zeroes them.
         */
        private var startTrimPrev = 0.0f
        private var endTrimPrev = 0.0f
        private var rotationPrev = 0.0f

        private var radiusPadding = 0f
        private var strokeWidth = 3.0f
        private var arcColor = Color.RED
        private var backgroundColor = Color.LTGRAY
        private var alpha = 255

        fun getStartTrim(): Float { return startTrim }

        fun setStartTrim(startTrim: Float) {
            this.startTrim = startTrim
        }

        fun getEndTrim(): Float {
            return endTrim
        }

        fun setEndTrim(endTrim: Float) {
            this.endTrim = endTrim
        }

        fun setRotation(rotation: Float) {
            this.rotation = rotation
        }

        fun setStrokeWidth(strokeWidth: Float) {
            this.strokeWidth = strokeWidth
            arcPaint.setStrokeWidth(strokeWidth)
            circlePaint.setStrokeWidth(strokeWidth)
        }

        fun setBackgroundColor(color: Int) {
            backgroundColor = color
            circlePaint.setColor(color)
        }

        fun setArcColor(color: Int) {
            arcColor = color
        }

        fun getAlpha(): Int {
            return alpha
        }

        fun setAlpha(alpha: Int) {
            // The stored alpha is applied to the arc paint at draw time. The background ring paint
            // does not get it.
            this.alpha = alpha
        }

        fun setColorFilter(colorFilter: ColorFilter?) {
            // Only the arc paint gets the filter. The background ring keeps its own colour.
            arcPaint.setColorFilter(colorFilter)
        }

        fun getStartTrimPrev(): Float {
            return startTrimPrev
        }

        fun getEndTrimPrev(): Float {
            return endTrimPrev
        }

        fun getRotationPrev(): Float {
            return rotationPrev
        }

        fun storePrevious() {
            startTrimPrev = startTrim
            endTrimPrev = endTrim
            rotationPrev = rotation
        }

        fun resetState() {
            startTrimPrev = 0f
            endTrimPrev = 0f
            rotationPrev = 0f
            startTrim = 0f
            endTrim = 0f
            rotation = 0f
        }

        fun drawIndeterminate(c: Canvas, bounds: Rect) {
            // The radius keeps half the stroke inside the smaller side. Example: 100×80 bounds
            // with stroke 3 give 40 − 1.5 = 38.5.
            var radius = Math.min(bounds.width(), bounds.height()) / 2f - this.strokeWidth / 2f
            if (radiusPadding > 0) { radius = radiusPadding + this.strokeWidth }
            ringBounds.set(bounds.centerX() - radius, bounds.centerY() - radius, bounds.centerX() + radius, bounds.centerY() + radius)
            // Example: startTrim 0.1, endTrim 0.5 and rotation 0.25 give a start of 126 degrees,
            // an end of 270 degrees and a sweep of 144 degrees.
            val startAngle = (startTrim + rotation) * 360
            val endAngle = (endTrim + rotation) * 360
            val sweepAngle = endAngle - startAngle

            arcPaint.setColor(arcColor)
            arcPaint.setAlpha(alpha)

            val arcRadius = this.strokeWidth / 2f
            // The bounds are shrunk by half a stroke for the circle drawn with the transparent
            // paint, then restored, so the arc uses the full radius.
            ringBounds.inset(arcRadius, arcRadius)
            c.drawCircle(ringBounds.centerX(), ringBounds.centerY(), ringBounds.width() / 2f, clearPaint)
            ringBounds.inset(-arcRadius, -arcRadius)
            c.drawArc(ringBounds, startAngle, sweepAngle, false, arcPaint)
        }

        fun drawDeterminate(c: Canvas, bounds: Rect, drawTo: Float) {
            var radius = Math.min(bounds.width(), bounds.height()) / 2f - this.strokeWidth / 2f
            if (radiusPadding > 0) {
                radius = radiusPadding + this.strokeWidth
            }
            ringBounds.set(bounds.centerX() - radius, bounds.centerY() - radius, bounds.centerX() + radius, bounds.centerY() + radius)
            // draw the background ring
            c.drawCircle(ringBounds.centerX(), ringBounds.centerY(), radius, circlePaint)
            arcPaint.setColor(arcColor)
            arcPaint.setAlpha(alpha)

            // drawTo is already in degrees. Combined with draw's −90 degree turn, a start of 0
            // begins the arc at the top.
            c.drawArc(ringBounds, 0f, drawTo, false, arcPaint)
        }

        init {
            // Colour and alpha for the arc are set in each draw call. Only the cap, anti-aliasing
            // and stroke style are fixed here.
            arcPaint.setStrokeCap(Paint.Cap.SQUARE)
            arcPaint.setAntiAlias(true)
            arcPaint.setStyle(Paint.Style.STROKE)

            circlePaint.setStyle(Paint.Style.STROKE)
            circlePaint.setAntiAlias(true)

            clearPaint.setColor(Color.TRANSPARENT)
        }
    }
    companion object {
        private val LINEAR_INTERPOLATOR = LinearInterpolator()
        private val FAST_OUT_SLOW_IN_INTERPOLATOR = FastOutSlowInInterpolator()
        /**
         * Length in milliseconds of one indeterminate cycle. A finishing pass runs for half of it.
         */
        private const val ANIMATION_DURATION = 1332L
        /**
         * MIN_ARC, DELTA_ARC and MAX_ARC are fractions of a turn. The arc is never shorter than
         * MIN_ARC and grows by DELTA_ARC to 0.8. MAX_ARC is the ring rotation per cycle, and
         * together with DELTA_ARC it adds up to about one turn.
         */
        private const val MIN_ARC = 0.01f
        private const val DELTA_ARC = 0.79f
        private const val MAX_ARC = 0.20999998f
        /**
         * Drawable levels run from 0 to 10000.
         */
        private const val MAX_LEVEL = 10000f
    }
}
