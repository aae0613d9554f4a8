package app.instant

import android.webkit.ConsoleMessage

/**
 * Receives console output from page JavaScript, one message per call.
 */
interface ConsoleMessageListener {
    /**
     * Report a JavaScript console message to the host application.
     *
     * @param message Object containing details of the console message.
     */
    fun onConsoleMessage(message: ConsoleMessage)
}
