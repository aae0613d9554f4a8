/*
 * Loads Android resources from lib-rt-core-res.jar inside a given directory. The package name
 * comes from the archive's package info, and a Resources object is built over an AssetManager
 * pointed at the archive. injectResources then swaps that Resources into a context by reflection.
 * When the path is empty or loading fails, the fields stay null and failures are only printed.
 */
package com.nearme.instant.game;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PluginResources {

    private Resources resources;
    private String packageName;

    public PluginResources(Context context, String path) {
        //Check the param is legal
        if(path == null || path.length() < 1)
            return;

        //获取PackageName
        String pkgFile = path + "/lib-rt-core-res.jar";
        try {
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageArchiveInfo(pkgFile, PackageManager.GET_ACTIVITIES);
            // getPackageArchiveInfo returns null for an unreadable archive, so this line throws
            // and the catch leaves both fields null.
            packageName = packageInfo.packageName;
            resources = createResources(context, pkgFile);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void injectResources(Context context) {
        try {
            // Writes the private mResources field of ContextThemeWrapper, so the context must be
            // one; otherwise Field.set throws and the error is only printed.
            Field resField = ContextThemeWrapper.class.getDeclaredField("mResources");
            resField.setAccessible(true);
            resField.set(context, resources);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Resources createResources(Context context, String pkgFile) {
        AssetManager asset = createAssetManager(context, pkgFile);
        // Reuses the host display metrics and configuration so density and locale qualifiers
        // resolve as they do for the host.
        return new Resources(asset, context.getResources().getDisplayMetrics(),
                context.getResources().getConfiguration());
    }

    private AssetManager createAssetManager(Context context, String pkgFile) {
        try {
            AssetManager asset = AssetManager.class.newInstance();

            // addAssetPath is reached by reflection; null is returned if any step fails.
            Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            addAssetPath.invoke(asset, pkgFile);

            return asset;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public Resources getResources() {
        return resources;
    }

}
