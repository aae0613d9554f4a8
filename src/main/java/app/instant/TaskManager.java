/*
 * A single process-wide instance fronts four caches. These hold page configurations, RemoteAppInfo
 * items keyed by app code, ResourceCacheEntry tasks keyed by task id, and a nested map of
 * ResourceRecord entries. The item and task caches are built with the instance, while the config
 * and nested caches are created on first access under the instance lock. Task lists are copied
 * before sorting by update time, so callers never reorder the cache's own collection.
 */
package app.instant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manage all configs, applications, and pages.
 */
public class TaskManager {
    private RouteInfoCache configCache;
    private TaskInfoCache pageCache;
    private AppInfoCache appCache;
    private NestedInfoCache taskMapCache;
    /**
     * volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile TaskManager _instance;

    private TaskManager() {
        this.pageCache = new TaskInfoCache();
        this.appCache = new AppInfoCache();
    }

    public static TaskManager getInstance() {
        if (_instance == null) {
            synchronized (TaskManager.class) {
                // This second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (_instance == null) {
                    _instance = new TaskManager();
                }
            }
        }

        return _instance;
    }

    public void putConfig(WidgetAppInfo pageConfig) {
        getConfigCache().updateRouteInfo(pageConfig);
    }

    public WidgetAppInfo getConfig(String appCode, String pageId) {
        return getConfigCache().getRouteInfo(appCode, pageId);
    }

    public RemoteAppInfo getItem(String appCode) {
        return this.pageCache.getTaskInfo(appCode);
    }

    public RemoteAppInfo findItem(String appCode) {
        return this.pageCache.queryTaskInfo(appCode);
    }

    public void putItem(RemoteAppInfo remoteAppInfo) {
        this.pageCache.updateTaskInfo(remoteAppInfo);
    }

    public ResourceCacheEntry getTask(String taskId) {
        return this.appCache.getAppInfo(taskId);
    }

    public ResourceCacheEntry findTask(String taskId) {
        return this.appCache.queryAppInfo(taskId);
    }

    public List<ResourceCacheEntry> getAllTasks() {
        // A fresh list each call, so sorting or editing it leaves the cache unchanged.
        return new ArrayList(this.appCache.getAllAppInfos());
    }

    public void putTask(ResourceCacheEntry appInfo) {
        this.appCache.updateAppInfo(appInfo);
    }

    /**
     * Synchronized, so two concurrent resets do not interleave their read and write-back.
     */
    public synchronized void resetTask(String taskId) {
        ResourceCacheEntry appInfo = this.appCache.queryAppInfo(taskId);
        // Missing or invalid entries are left alone; a reset stamps the current time, sets the
        // retry count to 0 and writes the entry back.
        if (appInfo != null && appInfo.isValid()) {
            appInfo.setUpdateTime(System.currentTimeMillis());
            appInfo.setRetryCount(0);
            this.putTask(appInfo);
        }
    }

    public List<ResourceCacheEntry> getTasksDescending() {
        List apps = getInstance().getAllTasks();
        // Example: update times 5, 9 and 7 sort to 9, 7, 5, newest first; Collections.sort is
        // stable, so equal times keep their original order.
        Collections.sort(apps, new Comparator<ResourceCacheEntry>() {
            @Override
            public int compare(ResourceCacheEntry left, ResourceCacheEntry right) {
                return this.compareByUpdateTime(left, right);
            }

            public int compareByUpdateTime(ResourceCacheEntry left, ResourceCacheEntry right) {
                // Returns -1, 0 or 1 by comparison rather than subtracting the long times, whose
                // difference would not fit an int.
                return left.getUpdateTime() > right.getUpdateTime() ? -1 : (left.getUpdateTime() < right.getUpdateTime() ? 1 : 0);
            }
        });
        return apps;
    }

    public List<ResourceCacheEntry> getTasksAscending() {
        List apps = getInstance().getAllTasks();
        // Oldest first: update times 5, 9 and 7 sort to 5, 7, 9.
        Collections.sort(apps, new Comparator<ResourceCacheEntry>() {
            @Override
            public int compare(ResourceCacheEntry left, ResourceCacheEntry right) {
                return this.compareByUpdateTime(left, right);
            }

            public int compareByUpdateTime(ResourceCacheEntry left, ResourceCacheEntry right) {
                return left.getUpdateTime() > right.getUpdateTime() ? 1 : (left.getUpdateTime() < right.getUpdateTime() ? -1 : 0);
            }
        });
        return apps;
    }

    public Map<String, Map<String, ResourceRecord>> getMappedItems() {
        // Only the outer map is copied; the inner maps are still the cache's own objects.
        return new HashMap<String, Map<String, ResourceRecord>>(getTaskMap().getAll());
    }

    public synchronized NestedInfoCache getTaskMap() {
        if (this.taskMapCache == null) {
            // Created on first use under the instance lock, so concurrent callers share one cache.
            this.taskMapCache = new NestedInfoCache();
        }

        return this.taskMapCache;
    }

    public synchronized RouteInfoCache getConfigCache() {
        if (this.configCache == null) {
            this.configCache = new RouteInfoCache();
        }

        return this.configCache;
    }
}
