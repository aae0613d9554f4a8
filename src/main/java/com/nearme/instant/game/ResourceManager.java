/*
 * Process-wide lookup of resource ids by name. init creates the single instance, and initResources
 * must run before any lookup. Without a core package path it uses the context's own resources.
 * Otherwise it loads them from the core package through PluginResources, injects them into the
 * context and sets coreLoaded.
 */
package com.nearme.instant.game;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

public class ResourceManager {

    private Resources resources;
    private String resourcePackage;
    private static ResourceManager instance;
    private boolean coreLoaded = false;

    public static void init(){
        instance = new ResourceManager();
    }
    
    public static ResourceManager getInstance(){
        return instance;
    }


    public void initResources(Context context, String packageName) {
        String coreApkPath = GameHandle.getInstance().getCorePackagePath();
        if(TextUtils.isEmpty(coreApkPath)){//core empty
            resources = context.getResources();
            // An empty packageName falls back to the context's own package.
            resourcePackage = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
            return ;
        }
        //从core中读取id
        PluginResources resInfo = new PluginResources(context, coreApkPath);
        resInfo.injectResources(context);

        resources = resInfo.getResources();
        resourcePackage = resInfo.getPackageName();
        coreLoaded = true;
    }

    public int getId(String viewName) {
        // 根据资源名及类型获取其 对应的ID
        int id = resources.getIdentifier(viewName, "id", resourcePackage);
        if(coreLoaded){
            // Keeps only the low 16 bits of the id and sets the top 16 bits to 0x7fdd, e.g.
            // 0x7f0a0012 becomes 0x7fdd0012; a missing name, id 0, becomes 0x7fdd0000.
            return 0x7fdd0000 ^ (0x0000ffff & id);
        }
        return id;
    }

    public int getDimenId(String viewName) {
        return resources.getIdentifier(viewName, "dimen", resourcePackage);
    }

    public int getLayoutId(String viewName) {
        return resources.getIdentifier(viewName, "layout", resourcePackage);
    }

    public int getDrawableId(String viewName) {
        return resources.getIdentifier(viewName, "drawable", resourcePackage);
    }

    public Drawable getDrawable(String drawableName) {

        // getIdentifier returns 0 for an unknown name, and Resources.getDrawable then throws
        // NotFoundException; on API 21 and later a fresh theme from these resources is passed.
        int id = resources.getIdentifier(drawableName, "drawable", resourcePackage);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                resources.getDrawable(id, resources.newTheme()) :
                resources.getDrawable(id);
    }
}
