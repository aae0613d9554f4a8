package app.instant

/**
 * A progress ring's look: the width of its stroke and the colours of its ring and arc.
 */
interface ProgressSpec {
    fun setStrokeWidth(strokeWidth: Float)

    fun setBackgroundColor(backgroundColor: Int)

    fun setArcColor(arcColor: Int)
}
