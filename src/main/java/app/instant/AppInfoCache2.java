/*
 * Caches statistics identifiers for each package: name, package, version id, app id and app code.
 * recordPackage fills an entry from TaskManager's item and task lookups, and the getters read it
 * back. They fall back to "non", or to the fixed default id "20211", when nothing usable is
 * cached. Every access locks on the map itself.
 */
package app.instant;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.nearme.common.util.AppContextHolder;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class AppInfoCache2 implements StatisticInfoProvider {
    /**
     * ArrayMap is not thread-safe, which is why each method below locks on it. ArrayMap keeps its
     * keys in hash order, so the first value it yields need not be the first package recorded.
     */
    private final Map<String, AppInfo2> appInfoMap = new ArrayMap();

    public AppInfoCache2() {
    }

    @Override
    public String getAppId(String pkgName) {
        synchronized(this.appInfoMap) {
            AppInfo2 info = this.appInfoMap.get(pkgName);
            // A missing entry and an entry with an empty appId both give "non", so a caller cannot
            // tell them apart.
            return info != null && !TextUtils.isEmpty(info.appId) ? info.appId : "non";
        }
    }

    public String getVid(String pkgName) {
        synchronized(this.appInfoMap) {
            AppInfo2 info = this.appInfoMap.get(pkgName);
            return info != null && !TextUtils.isEmpty(info.vid) ? info.vid : "non";
        }
    }

    @Override
    public void recordPackage(String pkgName, String extData) {
        if (!TextUtils.isEmpty(pkgName)) {
            synchronized(this.appInfoMap) {
                AppInfo2 info = this.appInfoMap.get(pkgName);
                // An entry that holds both appId and vid is kept as it is. A placeholder entry
                // lacks both, so the next call repeats the lookup and replaces it.
                if (info != null && !TextUtils.isEmpty(info.appId) && !TextUtils.isEmpty(info.vid)) {
                    LogUtil2.verbose("xgame_stat", "return name = " + info.name + " pkg = " + info.pkg + " mVid = " + info.vid + " mAppId = " + info.appId + " mAppCode = " + info.appCode);
                    return;
                }

                RemoteAppInfo remoteAppInfo = TaskManager.getInstance().findItem(pkgName);
                ResourceCacheEntry resourceCacheEntry = TaskManager.getInstance().findTask(pkgName);
                if (remoteAppInfo != null && remoteAppInfo.isReady()) {
                    info = new AppInfo2();
                    info.name = remoteAppInfo.getName();
                    info.pkg = remoteAppInfo.getPackageName();
                    info.appId = String.valueOf(remoteAppInfo.getAppId());
                    if (resourceCacheEntry != null) {
                        // When a cached resource task exists, its size is stored as vid in place
                        // of the remote version id, so the same package can get a different vid
                        // depending on which source was present.
                        info.vid = String.valueOf(resourceCacheEntry.getSize());
                    } else {
                        info.vid = String.valueOf(remoteAppInfo.getVersionId());
                    }

                    // App ids above 1 give "jit" followed by the id, e.g. 1234 becomes "jit1234".
                    // Ids 0 and 1 both give "jit0".
                    if (remoteAppInfo.getAppId() > 1L) {
                        info.appCode = "jit" + info.appId;
                    } else {
                        info.appCode = "jit0";
                    }
                } else {
                    // The placeholder holds only pkg. getAppId and getVid return "non" for it, and
                    // a lookup by name in getAppCode falls back to the default because appCode is
                    // null.
                    info = new AppInfo2();
                    info.pkg = pkgName;
                }

                this.appInfoMap.put(pkgName, info);
                LogUtil2.verbose("xgame_stat", "name = " + info.name + " pkg = " + info.pkg + " mVid = " + info.vid + " mAppId = " + info.appId + " mAppCode = " + info.appCode);
            }
        }
    }

    @Override
    public String getAppCode(String extra) {
        boolean fgMode = org.brivirel.common.utils.ProcessUtils.isMainProcess(AppContextHolder.getAppContext());
        // In the main process (ProcessUtils.isMainProcess), the default id is returned whatever
        // the cache holds.
        if (fgMode) {
            return this.getDefaultAppId();
        } else {
            synchronized(this.appInfoMap) {
                AppInfo2 info;
                Collection values;
                // With a package name, that package's code is used. With none, the code of the
                // first entry the map yields is returned, and that code is null if the entry is a
                // placeholder.
                if (!TextUtils.isEmpty(extra)) {
                    info = this.appInfoMap.get(extra);
                    if (info != null && !TextUtils.isEmpty(info.appCode)) {
                        return info.appCode;
                    } else {
                        return this.getDefaultAppId();
                    }
                } else {
                    values = this.appInfoMap.values();
                    if (values != null && !values.isEmpty()) {
                        Iterator ite = values.iterator();
                        if (ite.hasNext()) {
                            info = (AppInfo2)ite.next();
                            return info.appCode;
                        }
                    }

                    return this.getDefaultAppId();
                }
            }
        }
    }

    /**
     * Picks the first entry under the lock and builds the text after releasing it. The result is
     * "non" when the map is empty.
     */
    public String dump() {
        Collection values;
        AppInfo2 info;
        synchronized(this.appInfoMap) {
            values = this.appInfoMap.values();
            if (values != null && !values.isEmpty()) {
                Iterator ite = values.iterator();
                if (ite.hasNext()) {
                    info = (AppInfo2)ite.next();
                } else {
                    info = null;
                }
            } else {
                info = null;
            }
        }

        return info != null ? "dumpLog app info: name = " + info.name + " pkg = " + info.pkg + " mVid = " + info.vid + " mAppId = " + info.appId + " mAppCode = " + info.appCode : "non";
    }

    public String getDefaultAppId() {
        return "20211";
    }

    public static class AppInfo2 {
        public String name;
        public String pkg;
        public String vid;
        public String appId;
        public String appCode;

        public AppInfo2() {
        }
    }

    public void reset() {
    }
}
