/*
 * Sends log text to Android's Log, adding a throwable's stack trace to the message and splitting
 * long text into pieces of at most 4000 characters. log builds the final string, and logChunked
 * cuts it into pieces. printLog then picks the Log method that matches the priority.
 */
package app.instant

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

class AndroidLogger: Logger3 {
    override fun log(priority: Int, tag: String, message: String?, t: Throwable?) {
        var pLog = message
        // With no message and no throwable nothing is logged. With only a throwable, its stack
        // trace becomes the whole message.
        if (pLog == null || pLog.isEmpty()) {
            if (t == null) {
                return
            }
            pLog = stackTraceToString(t)
        } else {
            if (t != null) {
                pLog += "\n" + stackTraceToString(t)
            }
        }
        logChunked(priority, tag, pLog)
    }

    private fun stackTraceToString(t: Throwable): String {
        val sw = StringWriter(256)
        // The writer is created without auto-flush, so it must be flushed before the StringWriter
        // is read.
        val pw = PrintWriter(sw, false)
        t.printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }

    fun logChunked(priority: Int, tag: String, pLog: String) {
        // Example: 9500 characters gives chunkCount 2. The loop prints 0–4000 and 4000–8000, and
        // the last call prints the remaining 1500 from 8000 on.
        val chunkCount = pLog.length / Companion.maxLogLength
        if (chunkCount > 0) {
            var i = 0
            var index = 0
            while (i < chunkCount) {
                val max = index + Companion.maxLogLength
                printLog(priority, tag, pLog.substring(index, max))
                i++
                index = max
            }
            printLog(priority, tag, pLog.substring(index, pLog.length))
        } else {
            printLog(priority, tag, pLog)
        }
    }

    private fun printLog(priority: Int, tag: String, log: String) {
        // Android priorities 2 to 7 (VERBOSE to ASSERT) map to their own Log call. Any other
        // number falls back to verbose.
        when (priority) {
            2 -> Log.v(tag, log)
            3 -> Log.d(tag, log)
            4 -> Log.i(tag, log)
            5 -> Log.w(tag, log)
            6 -> Log.e(tag, log)
            7 -> Log.wtf(tag, log)
            else -> Log.v(tag, log)
        }
    }

    companion object {
        private var maxLogLength = 4000
    }
}
