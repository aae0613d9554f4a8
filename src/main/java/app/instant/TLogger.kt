/*
 * Writes Android warning logs with a throwable, but only while enabled is true.
 */
package app.instant

import android.util.Log

object TLogger {
    private var enabled: Boolean = false
    fun warn(tag: String = "TLog", msg: String = "", t: Throwable) {
        if (!enabled) {
            return
        }
        Log.w(tag, msg, t)
    }
}
