/*
 * Tracks one locally cached resource by key and decides whether it is present and whether it
 * should be refreshed. fromRemoteAppInfo fills the entry that TaskManager hands out for a package,
 * copying RemoteAppInfo values into it. isLoaded and needsUpdate both first require isValid,
 * meaning a non-empty key, positive size and positive state. They then consult CacheManager,
 * GamePackageManager or the RemoteAppInfo that TaskManager holds for the same key.
 */
package app.instant;

import android.text.TextUtils;

import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.cache.CacheManager;

public class ResourceCacheEntry {


    private String key;

    private long size;

    private long updateTime;

    private String md5;

    private String path;

    private int state;

    private int retryCount;

    private String url;

    /**
     * Defaults to 1; nothing in this class reads it.
     */
    private int cacheType = 1;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }


    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    /**
     * Returns null only when info is null. Otherwise it returns the entry that
     * TaskManager.getTask gives for the package name, with the fields below set on it.
     */
    public static ResourceCacheEntry fromRemoteAppInfo(RemoteAppInfo info) {
        ResourceCacheEntry resourceCache = null;
        if (info != null) {
            String pkgName = info.getPackageName();
            // The entry is fetched from TaskManager rather than created, so these setters change
            // whatever object TaskManager holds for this package name.
            resourceCache = TaskManager.getInstance().getTask(pkgName);
            resourceCache.setKey(info.getPackageName());
            // The fields are filled crosswise: size receives versionId, md5 the app name, path the
            // icon URL and state the app type. needsUpdate later compares a remote versionId with
            // this size, and isLoaded switches on this state.
            resourceCache.setSize(info.getVersionId());
            resourceCache.setMd5(info.getName());
            resourceCache.setPath(info.getIconUrl());
            resourceCache.setState(info.getAppType());
        }

        return resourceCache;
    }

    @Override
    public String toString() {
        return key + "#" + size + "#"
                + updateTime;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(getKey()) && getSize() > 0 && getState() > 0;
    }

    public boolean isLoaded() {
        if (isValid()) {
            // Only states 1 and 2 are checked here: 1 asks the CacheManager entry for this key,
            // and 2 asks GamePackageManager. Any other state reports not loaded.
            switch (getState()) {
                case 1:
                    return CacheManager.getInstance(AppContextHolder.getAppContext()).getEntry(getKey()).isAvailable();
                case 2:
                    return GamePackageManager.getInstance().hasApp(getKey());
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * The checks run in order and the first match decides. A remote record that is not ready gives
     * true, one needing a newer platform gives false, and one installing gives true. A larger
     * remote versionId gives true unless the record has failed; otherwise the result is true once
     * an hour has passed since the remote record's timestamp. For a ready record with state 0, an
     * entry size of 5 against versionId 7 returns true at the version check.
     */
    public boolean needsUpdate() {
        if (isValid()) {
            RemoteAppInfo remoteAppInfo = TaskManager.getInstance().getItem(getKey());
            if (!remoteAppInfo.isReady()) {
                return true;
            }

            if (remoteAppInfo.requiresNewPlatform()) {
                return false;
            }

            if (remoteAppInfo.isInstalling()) {
                return true;
            }

            if (!remoteAppInfo.isFailed()) {
                if (remoteAppInfo.getVersionId() > getSize()) {
                    return true;
                }
            }

            //设定1小时更新
            long timeInterval = Math.abs(System.currentTimeMillis() - remoteAppInfo.getUpdateTimestamp());
            if (timeInterval >= 3600000L) {
                return true;
            }
        }
        return false;
    }
}
