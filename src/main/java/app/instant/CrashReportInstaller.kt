/*
 * Sets up crash uploading for the application with a filter that keeps a crash only when its stack
 * trace text contains a fixed package name, treating a null trace as no match.
 */
package app.instant

import com.heytap.nearx.visulization_assist.KvProperties
import com.heytap.webview.extension.utils.StackTraceUtils

object CrashReportInstaller {

    fun install() {
        // Skips installation entirely when no application is available.
        UiKitManager.getApplication()?.let {
            CrashUploader.init(it, 30390).setUploadFilter(CrashFilter())
        }
    }

    private class CrashFilter : CrashUploadFilter {
        override fun filter(thread: Thread, throwable: Throwable): Boolean {
            // matches only crashes whose stack contains our package name
            return StackTraceUtils.getStackTraceString(throwable)?.contains("com.heytap.webview.extension") ?: false
        }

        override fun getKvProperties(): KvProperties? {
            return null
        }

        override fun getModuleVersion(): String {
            return "1.1.9.18"
        }
    }
}
