package com.nearme.instant.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import app.instant.GameInfo;

import org.brivirel.common.utils.IconUtils;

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
     * Ready and holding its manifest, so the package can be started.
     */
    public boolean isAvailable() {
        return isReady() && getManifestFile().exists();
    }

    /**
     * The package's manifest, or null when it is missing or can't be read.
     */
    public GameInfo getAppInfo() {
        File manifest = getManifestFile();
        return manifest.exists() ? GameInfo.load(manifest) : null;
    }

    /**
     * The file uri of the icon the manifest names, or null when there is none.
     */
    public Uri getIconUri() {
        GameInfo info = getAppInfo();
        if (info == null || TextUtils.isEmpty(info.getIcon())) {
            return null;
        }
        return Uri.fromFile(new File(getDir(), info.getIcon()));
    }

    /**
     * The icon decoded, or null when there is none.
     */
    public Bitmap getIcon() {
        return IconUtils.getBitmap(manager.getContext(), getIconUri());
    }

    private File getDir() {
        return new File(getRootDir(manager.getContext()), pkg);
    }

    private File getManifestFile() {
        return new File(getDir(), "manifest.json");
    }

    /**
     * Gives the content URI of a resource of a cached package.
     */
    public interface Resolver {
        Uri resolve(String pkg, String pType);
    }
}
