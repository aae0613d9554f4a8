/*
 * Keeps one shared ResourceManager per package name and creates a LocalResourceManager the first
 * time a package is requested.
 */
package org.brivirel.runtime.resource;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public class ResourceManagerFactory {
    private static final ConcurrentHashMap<String, ResourceManager> sManagers = new ConcurrentHashMap<>();

    public static ResourceManager getResourceManager(Context context, String packageName) {
        ResourceManager manager = sManagers.get(packageName);
        if (manager == null) {
            manager = createResourceManager(context, packageName);
            // Two threads can both miss the get and build managers, but putIfAbsent stores only
            // the first one and the other thread returns it, so every caller shares one instance.
            ResourceManager oldValue = sManagers.putIfAbsent(packageName, manager);
            if(oldValue != null){
                manager = oldValue;
            }
        }
        return manager;
    }

    private static ResourceManager createResourceManager(Context context, String packageName) {
        return new LocalResourceManager(context, packageName);
    }

}
