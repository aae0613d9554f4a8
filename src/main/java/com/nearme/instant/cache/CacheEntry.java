package com.nearme.instant.cache;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The cached files of one package, in its folder under {@link #getRootDir}. It is ready once the
 * folder exists and no install of the package is running.
 */
public class CacheEntry {

    private final CacheManager manager;
    private final String pkg;

    public CacheEntry(CacheManager manager, String pkg) {
        this.manager = manager;
        this.pkg = pkg;
    }

    /**
     * The folder holding one folder per cached package.
     */
    public static File getRootDir(Context context) {
        return new File(context.getFilesDir(), "resource");
    }

    public String getPackageName() {
        return pkg;
    }

    public boolean isReady() {
        Context context = manager.getContext();
        return new File(getRootDir(context), pkg).isDirectory() && !InstallMarker.isInstalling(context, pkg);
    }

    /**
     * Gives the content URI of a resource of a cached package.
     */
    public interface Resolver {
        Uri resolve(String pkg, String pType);
    }
}
