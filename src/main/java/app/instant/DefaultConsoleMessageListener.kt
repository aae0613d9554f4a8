package app.instant

import android.util.Log
import android.webkit.ConsoleMessage

/**
 * Logs a page's console messages at debug level, but only once ReadyState reports ready.
 */
class DefaultConsoleMessageListener : ConsoleMessageListener {

    companion object {
        private const val TAG = "DefaultConsoleMessageListener"
    }

    override fun onConsoleMessage(message: ConsoleMessage) {
        if (!ReadyState.isReady()) {
            return
        }
        Log.d(TAG, "${message.sourceId()}:${message.lineNumber()} ${message.message()}")
    }
}
