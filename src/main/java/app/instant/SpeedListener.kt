package app.instant

/**
 * Receives the measured transfer speeds (KB/s) with the current limits, on the detector's worker
 * thread.
 */
interface SpeedListener {

    fun onUpSpeed(speed: Double, limit: Double)

    fun onDownSpeed(speed: Double, limit: Double)
}
