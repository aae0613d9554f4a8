/*
 * Declares one log call that takes a priority, a tag, an optional message and an optional
 * throwable.
 */
package app.instant

interface Logger3 {
    fun log(priority: Int, tag: String, message: String?, t: Throwable?)
}
