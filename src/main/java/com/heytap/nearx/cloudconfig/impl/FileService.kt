/*
 * Caches the latest file or directory reported for each config id and pushes changes to the
 * observable registered under that id. registerProvider installs the same listener on file-type
 * and manifest providers. The listener compares against the cache, so a repeated report of an
 * equal File emits nothing.
 */
package com.heytap.nearx.cloudconfig.impl

import com.heytap.common.Logger2
import com.heytap.nearx.cloudconfig.CloudConfigInstance
import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.api.FileRegistry
import com.heytap.nearx.cloudconfig.observable.Observable
import java.io.File
import java.util.concurrent.ConcurrentHashMap

internal class FileService(
    private val cloudConfig: CloudConfigInstance,
    private val logger: Logger2
) : FileRegistry {

    private val fileCache = ConcurrentHashMap<String, File>()
    private val observers = ConcurrentHashMap<String, Observable<File>>()



    fun registerProvider(provider: EntityProvider<*>) {
        if (provider is TypeTwoInstance) {
            // File equality compares paths, so a report pointing at the same path as the cached
            // entry is ignored.
            provider.setFileListener { configId, file ->
               if (fileCache[configId] != file) {
                   fileCache[configId] = file
                   // The filter keeps at most one entry, since map keys are unique.
                   observers.filter { it.key == configId }.forEach { (_, observable) ->
                       observable.emit(file)
                   }
                   logMessage("on File configChanged: $configId -> $file ..")
               }
            }
        }
        if (provider is TapManifestFileProvider) {
            provider.setFileListener { configId, file ->
                if (fileCache[configId] != file) {
                    fileCache[configId] = file
                    observers.filter { it.key == configId }.forEach { (_, observable) ->
                        observable.emit(file)
                    }
                    logMessage("on File configChanged: $configId -> $file ..")
                }
            }
        }
    }

    private fun logMessage(o: Any?, tag: String = "FileService") {
        logger.d(tag, o.toString())
    }

    private inner class ObserverRemover(private val configId: String): Function0<Unit> {

        override fun invoke() {
            observers.remove(configId)
        }

    }
}
