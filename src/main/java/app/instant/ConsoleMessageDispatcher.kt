/*
 * Forwards each web console message to every registered listener, in the order they were added.
 * The same listener added twice is called twice.
 */
package app.instant

import android.webkit.ConsoleMessage

class ConsoleMessageDispatcher : ConsoleMessageListener {
    private val listeners: MutableList<ConsoleMessageListener> = ArrayList()
    fun addListener(messager: ConsoleMessageListener): Boolean {
        return listeners.add(messager)
    }

    override fun onConsoleMessage(message: ConsoleMessage) {
        if (listeners != null) {
            for (listener in listeners) {
                listener.onConsoleMessage(message)
            }
        }
    }
}
