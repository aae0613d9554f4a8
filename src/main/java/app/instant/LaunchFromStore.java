/*
 * Stores launch-source statistics parameters per app id, in string maps held in statMap. Every
 * read and write happens while holding the statMap lock. The getters return "UNDEFINED" for a
 * missing or empty value, and may create an empty entry for an unknown app id. The static
 * writeToIntent and readFromIntent move the referrer, scene, source package and the "E_source_"
 * prefixed extras through Intent extras. writeToIntent reads them from whichever provider is
 * registered as "LaunchFromProvider", so the two methods form a round trip across an Intent.
 */
package app.instant;

import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.HashMap;
import java.util.Map;

import org.brivirel.runtime.ProviderManager;

public class LaunchFromStore implements LaunchFromProvider {

    /**
     * Maps each app id to its parameter map; every access locks on this map itself.
     */
    private final ArrayMap<String, ArrayMap<String, String>> statMap = new ArrayMap<>();
    public static String deepLinkExtraKey = "EXTRA_IS_DEEP_LINK";

    public LaunchFromStore() {
    }

    @Override
    public void setParam(String appId, String s) {
        Logger2.info("launch_from", "pkgName = " + appId + " setLaunchFromJson " + s);
        synchronized (statMap) {
            // Replaces, rather than merges, the app's stored params with the parsed JSON. A new
            // map is stored, so a map that getParams handed out is never changed under its reader.
            ArrayMap<String, String> map = new ArrayMap<>();
            // The JSON is parsed even when appId is empty, but the result is then dropped.
            Map<String, String> exists = JsonMapUtil.jsonToMap(s);
            map.putAll(exists);
            if (!TextUtils.isEmpty(appId)) {
                statMap.put(appId, map);
            }
        }
    }

    @Override
    public void setParams(String appId, ArrayMap<String, String> map) {
        // A null map is ignored and leaves any stored params for the app unchanged.
        if (map != null) {
            Logger2.info("launch_from", "key = " + appId + " GlobalStatParams= " + map.toString());
            synchronized (statMap) {
                if (!TextUtils.isEmpty(appId)) {
                    // Stores a copy, so later changes to the caller's map do not reach the stored
                    // params.
                    statMap.put(appId, new ArrayMap<>(map));
                }
            }
        }
    }

    @Override
    public Map<String, String> getParams(String appId) {
        synchronized (statMap) {
            // Returns the stored map itself, not a copy, so a caller's writes change the stored
            // params. An unknown app id gets a new empty map that is stored. An empty app id gets
            // a fresh map that is not stored.
            return getOrCreateMap(appId);
        }
    }

    @Override
    public String getReferrer(String appId) {
        return getValue(appId, "E_source");
    }

    @Override
    public String getSourceApp(String appId) {
        return getValue(appId, "E_s_package");
    }

    @Override
    public String getChannel(String appId) {
        return getValue(appId, "E_scene");
    }

    /**
     * Looks the key up in the app's map, creating an empty entry for an unknown app id. A missing
     * or empty value comes back as "UNDEFINED" instead of null.
     */
    public String getValue(String appId, String key) {
        synchronized (statMap) {
            String value = getOrCreateMap(appId).get(key);
            Logger2.info("launch_from", "pkgName = " + appId + " get value = " + value);
            return TextUtils.isEmpty(value) ? "UNDEFINED" : value;
        }
    }

    @Override
    public ArrayMap<String, String> getRawParams(String appId) {
        synchronized (statMap) {
            ArrayMap<String, String> arrayMap = getOrCreateMap(appId);
            ArrayMap<String, String> mExtMap = new ArrayMap<>();
            for (String key : arrayMap.keySet()) {
                String value = arrayMap.get(key);
                if (!TextUtils.isEmpty(key) && key.startsWith("E_source_")
                        && !TextUtils.isEmpty(value)) {
                    mExtMap.put(key, value);
                }
            }
            Logger2.info("launch_from", "pkgName = " + appId + " getExtStatMap mExtMap = " + mExtMap);
            return mExtMap;
        }
    }

    @Override
    public void mergeParams(String pkg, Map<String, String> parent) {
        // An empty pkg leaves parent untouched. Otherwise the stored entries overwrite any parent
        // entries with the same keys.
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        synchronized (statMap) {
            parent.putAll(getOrCreateMap(pkg));
        }
    }

    public static void writeToIntent(String appId, Intent intent) {
        // Reads through the registered provider rather than this instance. If that provider is
        // this class, the getters never return empty values, so all three extras are written,
        // possibly as "UNDEFINED".
        LaunchFromProvider provider = (LaunchFromProvider) ProviderManager.getDefault().getProvider("LaunchFromProvider");
        String referrer = provider.getReferrer(appId);
        if (!TextUtils.isEmpty(referrer)) {
            intent.putExtra("KEY_SHORTCUT_STAT_SOURCE", referrer);
        }
        String scene = provider.getChannel(appId);
        if (!TextUtils.isEmpty(scene)) {
            intent.putExtra("KEY_SHORTCUT_STAT_SCENE", scene);
        }
        String sourcePackage = provider.getSourceApp(appId);
        if (!TextUtils.isEmpty(sourcePackage)) {
            intent.putExtra("KEY_SHORTCUT_STAT_PACKAGE_NAME", sourcePackage);
        }
        ArrayMap<String, String> ext = provider.getRawParams(appId);
        // The prefixed extras travel as one JSON string, and only when at least one entry exists.
        if (ext != null && ext.size() > 0) {
            String extJson = JsonMapUtil.mapToJson(ext);
            intent.putExtra("KEY_SHORTCUT_EXT_STAT", extJson);
        }
    }

    public static Map<String, String> readFromIntent(Intent intent) {

        String referrer = intent.getStringExtra("KEY_SHORTCUT_STAT_SOURCE");
        String scene = intent.getStringExtra("KEY_SHORTCUT_STAT_SCENE");
        String sourcePackage = intent.getStringExtra("KEY_SHORTCUT_STAT_PACKAGE_NAME");
        String extJson = intent.getStringExtra("KEY_SHORTCUT_EXT_STAT");
        Map<String, String> map = new HashMap<>();
        // The JSON extras are added first, so the three named keys put afterwards win over any
        // same-named key inside the JSON. The result is a new HashMap, which is empty when the
        // intent carries none of these extras.
        if (!TextUtils.isEmpty(extJson)) {
            Map<String, String> extMap = JsonMapUtil.jsonToMap(extJson);
            map.putAll(extMap);
        }
        if (!TextUtils.isEmpty(referrer)) {
            map.put("E_source", referrer);
        }
        if (!TextUtils.isEmpty(scene)) {
            map.put("E_scene", scene);
        }
        if (!TextUtils.isEmpty(sourcePackage)) {
            map.put("E_s_package", sourcePackage);
        }
        return map;
    }

    /**
     * Callers already hold the statMap lock; Java monitors are reentrant, so the nested
     * synchronized block does not block.
     */
    private ArrayMap<String, String> getOrCreateMap(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return new ArrayMap<>();
        }
        synchronized (statMap) {
            ArrayMap<String, String> map = statMap.get(appId);
            if (map == null) {
                map = new ArrayMap<>();
                statMap.put(appId, map);
            }
            return map;
        }
    }
}
