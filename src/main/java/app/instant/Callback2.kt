/*
 * Declares one no-argument action that callers implement and invoke through run.
 */
package app.instant

interface Callback2 {
    fun run()
}
