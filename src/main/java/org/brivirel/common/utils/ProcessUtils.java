/*
 * Looks up the current process's name and decides whether this is the app's main process. The name
 * comes from the framework on Android 9 and later, or from /proc/self/cmdline. isMainProcess takes
 * the framework name and, when that throws, the name ActivityManager lists for this pid, then
 * compares it with the package name. Both getters signal failure with IllegalStateException rather
 * than returning null.
 */
package org.brivirel.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Process helpers.
 */
public class ProcessUtils {

    /**
     * The name of this process, from the framework.
     *
     * @throws IllegalStateException when the framework does not tell it
     */
    public static String getProcessNameFromFramework() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            throw new IllegalStateException("process name unknown");
        }
        String name = Application.getProcessName();
        if (name == null || name.isEmpty()) {
            throw new IllegalStateException("process name unknown");
        }
        return name;
    }

    /**
     * The name of this process, from /proc/self/cmdline.
     *
     * @throws IllegalStateException when it can't be read
     */
    public static String getProcessNameFromCmdline() {
        byte[] buffer = new byte[256];
        int length = 0;
        try (InputStream in = new FileInputStream("/proc/self/cmdline")) {
            int count;
            // A single read may return fewer bytes than asked, so counts accumulate until the
            // buffer is full or the stream ends; anything past 256 bytes is cut off.
            while (length < buffer.length && (count = in.read(buffer, length, buffer.length - length)) > 0) {
                length += count;
            }
        } catch (IOException e) {
            throw new IllegalStateException("process name unreadable", e);
        }
        int end = 0;
        // cmdline holds NUL-separated arguments, and the name is the bytes before the first NUL,
        // e.g. "app:push\0" gives "app:push".
        while (end < length && buffer[end] != 0) {
            end++;
        }
        if (end == 0) {
            throw new IllegalStateException("process name unknown");
        }
        return new String(buffer, 0, end, StandardCharsets.UTF_8);
    }

    /**
     * True in the app's main process, the one named after its package.
     */
    public static boolean isMainProcess(Context context) {
        String name;
        try {
            name = getProcessNameFromFramework();
        } catch (IllegalStateException e) {
            // If the fallback also finds nothing, its null makes the comparison below false, so an
            // unidentified process counts as not main.
            name = mainProcessNameOrNull(context);
        }
        return context.getPackageName().equals(name);
    }

    private static String mainProcessNameOrNull(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
