/*
 * Takes a checked result whose data is a zip and expands it into the config's versioned directory,
 * then reports step 4.
 */
package com.heytap.nearx.cloudconfig.datasource.task

import com.heytap.nearx.cloudconfig.datasource.DirConfig
import com.heytap.nearx.cloudconfig.stat.ConfigStatReporter
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.util.zip.ZipInputStream

/**
 * Unpacks a zip config's data into its directory; returns the directory's path. Entries that
 * would land outside the directory are refused.
 */
class CopyToZipFileTask(
    private val dirConfig: DirConfig,
    private val result: LocalSourceCloudTask.Result,
    private val stat: ConfigStatReporter?
) {
    fun execute(): String {
        val info = requireNotNull(result.configInfo()) { "no config in $result" }
        val dir = File(dirConfig.filePath(info.getConfigId(), info.getVersion()))
        // Earlier contents of the same version's directory are removed first, so stale entries do
        // not mix with the new ones.
        dir.deleteRecursively()
        dir.mkdirs()
        // The trailing separator stops a sibling such as Nearx_x@3b from passing the prefix test
        // meant for Nearx_x@3.
        val root = dir.canonicalPath + File.separator
        ZipInputStream(ByteArrayInputStream(requireNotNull(result.data) { "no data in $result" })).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val target = File(dir, entry.name)
                // Canonical paths resolve "..", so an entry like "../other/f" lands outside root
                // and stops the unpacking with an error.
                if (!target.canonicalPath.startsWith(root)) throw IOException("entry outside the config: ${entry.name}")
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    // copyTo reads only up to the end of the current entry.
                    target.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
        stat?.onStep(4)
        return dir.absolutePath
    }
}
