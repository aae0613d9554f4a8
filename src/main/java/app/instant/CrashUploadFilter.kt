package app.instant

import com.heytap.nearx.visulization_assist.KvProperties

/**
 * Chooses which uncaught crashes a [CrashUploader] records, and what it records with them.
 */
interface CrashUploadFilter {
    /**
     * True when the crash of the thread belongs to the module and is recorded.
     */
    fun filter(thread: Thread, throwable: Throwable): Boolean

    fun getKvProperties(): KvProperties?

    fun getModuleVersion(): String
}
