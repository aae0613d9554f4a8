package org.brivirel.runtime.resource;

import android.content.Context;
import android.net.Uri;

import app.instant.GameInfo;

import com.nearme.instant.cache.CacheEntry;
import com.nearme.instant.cache.CacheManager;

import java.io.File;

/**
 * The resources of a package installed in the local cache: files under the package's folder.
 */
public class LocalResourceManager implements ResourceManager {
    private final Context context;
    private final String packageName;

    public LocalResourceManager(Context context, String packageName) {
        this.context = context.getApplicationContext();
        this.packageName = packageName;
    }

    private File getDir() {
        return new File(CacheEntry.getRootDir(context), packageName);
    }

    /**
     * The file uri of name, in the folder subtype of the folder type; an empty type or subtype
     * leaves that folder out.
     */
    @Override
    public Uri getResource(String type, String subtype, String name) {
        File file = getDir();
        for (String part : new String[]{type, subtype, name}) {
            if (part != null && !part.isEmpty()) {
                file = new File(file, part);
            }
        }
        return Uri.fromFile(file);
    }

    @Override
    public Uri getResource(String subtype, String name) {
        return getResource(null, subtype, name);
    }

    @Override
    public Uri getResource(String name) {
        return getResource(null, null, name);
    }

    @Override
    public GameInfo getAppInfo() {
        return CacheManager.getInstance(context).getEntry(packageName).getAppInfo();
    }

    @Override
    public Uri getIconUri() {
        return CacheManager.getInstance(context).getEntry(packageName).getIconUri();
    }

    /**
     * The bytes the package's files take.
     */
    @Override
    public long size(Context context) {
        return sizeOf(getDir());
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * Holds no open files or views: nothing to release.
     */
    @Override
    public void onDestroy() {
    }
}
