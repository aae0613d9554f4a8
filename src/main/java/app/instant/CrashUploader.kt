package app.instant

import android.content.Context
import android.util.Log
import java.io.File

/**
 * Records the app's uncaught crashes that the upload filter picks, one file per crash under the
 * files folder, for the crash server of the module id; the handler that was installed before still
 * runs after.
 */
class CrashUploader private constructor(private val context: Context, private val appId: Int) :
    Thread.UncaughtExceptionHandler {

    companion object {
        private const val TAG = "CrashUploader"

        fun init(context: Context, appId: Int): CrashUploader {
            return CrashUploader(context.applicationContext ?: context, appId)
        }
    }

    private var filter: CrashUploadFilter? = null
    private val previous: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    fun setUploadFilter(filter: CrashUploadFilter): CrashUploader {
        this.filter = filter
        return this
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            val filter = filter
            if (filter != null && filter.filter(thread, throwable)) {
                val record = StringBuilder()
                record.append("appId=").append(appId).append('\n')
                record.append("moduleVersion=").append(filter.getModuleVersion()).append('\n')
                record.append("thread=").append(thread.name).append('\n')
                filter.getKvProperties()?.forEach { (key, value) -> record.append(key).append('=').append(value).append('\n') }
                record.append(Log.getStackTraceString(throwable))
                val dir = File(context.filesDir, "crash/$appId")
                dir.mkdirs()
                File(dir, "${System.currentTimeMillis()}.txt").writeText(record.toString())
            }
        } catch (e: Exception) {
            Log.e(TAG, "crash not recorded", e)
        }
        previous?.uncaughtException(thread, throwable)
    }
}
