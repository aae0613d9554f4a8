/*
 * Finds the current process name. It first matches the pid in ActivityManager's running-process
 * list, then falls back to /proc/<pid>/cmdline. Any exception, or no usable result, yields null.
 */
package app.instant

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

object ProcessNameHelper {

    fun getProcessName(context: Context): String? {
        return try {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningAppProcesses = manager.runningAppProcesses

            if (runningAppProcesses != null) {
                val currentPid = Process.myPid()
                for (processInfo in runningAppProcesses) {
                    if (processInfo.pid == currentPid) {
                        if (!processInfo.processName.isNullOrEmpty()) {
                            return processInfo.processName
                        }
                    }
                }
            }

            // 如果 ActivityManager 方式失败，尝试读取 /proc/<pid>/cmdline
            val processName = getProcessNameFromProc(Process.myPid())
            // The /proc result counts only if it contains the package name; "com.x:remote" passes
            // for package com.x.
            if (!processName.isNullOrEmpty() && processName.contains(context.packageName)) {
                return processName
            }

            null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns null when the file can't be read. The reader is closed in every case.
     */
    private fun getProcessNameFromProc(pid: Int): String? {
        var reader: BufferedReader? = null
        return try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var line: String? = reader.readLine()
            // cmdline holds NUL-separated arguments and usually no newline, so readLine returns it
            // whole. Trimming strips chars at or below space from both ends only.
            if (!line.isNullOrEmpty()) {
                // 去掉首尾的空白和控制字符（如结尾的 \u0000）
                line = line.trim { it <= ' ' }
            }
            line
        } catch (e: Exception) {
            null
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
                // 忽略关闭流的异常
            }
        }
    }
}
