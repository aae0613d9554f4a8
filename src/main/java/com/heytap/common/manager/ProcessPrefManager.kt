/*
 * Builds a preference file name that differs per process. The process name is found lazily by
 * matching this pid against the running app processes. The part after its first ':' becomes a
 * flag, which is appended to the base name and app id suffix.
 */
package com.heytap.common.manager

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.heytap.common.Logger2
import com.heytap.common.util.orDefault

class ProcessPrefManager(val context: Context, val logger: Logger2?, appIdSuffix: String) {
    private val logTag = "properties"
    private val basePrefName = "pref_net_okhttp_v2"

    /**
     * This is computed once, on the first read of prefName. For "app:push:a" it gives
     * base+suffix+"_push_a", and for the main process it gives base+suffix.
     */
    private val prefNameLazy = lazy {
        if (getProcessFlag() != null) {
            basePrefName + appIdSuffix + "_" + getProcessFlag()
        } else {
            basePrefName + appIdSuffix
        }
    }

    val prefName by prefNameLazy

    private val processNameLazy = lazy {
        val name = findProcessName(context)
        logger?.log(logTag, "buildProperties process($name)")
        name
    }
    val processName by processNameLazy

    /**
     * Part of the process name after the first ':' with every ':' replaced by '_',
     * or null for the main process.
     */
    fun getProcessFlag(): String? {
        var flag: String? = null
        // An index of 0 or less, as when there is no ':', gives no flag.
        var index = processName?.let { it.indexOf(":") }.orDefault()
        if (index > 0) {
            flag = processName!!.substring(index + 1).replace(":".toRegex(), "_")
            logger?.log(logTag, "buildProperties processFlag ($flag)")
        }
        return flag
    }


    private fun findProcessName(context: Context): String? {
        var name: String? = null
        try {
            var actManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            var procList = actManager.getRunningAppProcesses()
            if (null != procList) {
                for (procInfo in procList) {
                    if (procInfo.pid == Process.myPid()) {
                        name = procInfo.processName
                        break
                    }
                }
            }
        } catch (ignore: Throwable) {

        }

        return name
    }
}
