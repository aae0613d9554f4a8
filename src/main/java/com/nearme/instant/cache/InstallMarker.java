package com.nearme.instant.cache;

import android.content.Context;

import java.io.File;

/**
 * Marking class for packaging files.
 */
public class InstallMarker {

    /**
     * Checks for the marker file "pkg.installing" in the cache directory.
     *
     * @param context 上下文
     * @param pkg     package name.
     *
     * @return whether the installation marker exists.
     */
    public static boolean isInstalling(Context context, String pkg) {
        File installFile = getInstallingFile(context, pkg);
        return installFile.exists();
    }

    private static File getInstallingFile(Context context, String pkg) {
        // For pkg "com.demo" this is "<cacheDir>/com.demo.installing"; only its existence is
        // checked.
        return new File(context.getCacheDir(), pkg + ".installing");
    }
}
