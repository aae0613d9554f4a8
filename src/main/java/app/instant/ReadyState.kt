/*
 * Holds a process-wide volatile readiness flag, which starts false and can be read from any
 * thread.
 */
package app.instant

object ReadyState {
    @Volatile
    private var ready = false

    fun isReady(): Boolean {
        return ready
    }
}
