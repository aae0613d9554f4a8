/*
 * Reads a game package manifest, a JSON file, into a GameInfo whose getters expose its top-level
 * fields. load reads the file and hands the parsed object to fromJson. fromJson keeps the raw JSON
 * for toJsonString and toString, and parses features, permissions, subpackages and plugins into
 * their own types. A file that cannot be read or parsed is deleted and null is returned.
 */
package app.instant;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责解析快游戏包 manifest 文件，提取所有信息
 */
public class GameInfo {
    private String packageName;
    private String name;
    private String icon;
    private String versionName;
    private int versionCode;
    private int minPlatformVersion;
    private String orientation;

    /**
     * Maps each subpackage name to its root directory; never null after fromJson, though possibly
     * empty.
     */
    private Map<String, String> subPackages;

    private PluginInfo2 libraryPlugin;

    /**
     * The whole manifest object as parsed, kept so toJsonString can return it unchanged.
     */
    private JSONObject rawData;

    private List<org.brivirel.model.FeatureInfo> featureInfos;
    private List<org.brivirel.model.PermissionInfo> permissionInfos;


    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public String getOrientation() {
        return orientation;
    }

    public PluginInfo2 getLibraryPlugin() {
        return libraryPlugin;
    }

    public static GameInfo load(File file) {
        try {
            // The whole file is read into one string before parsing, so the manifest is held in
            // memory twice while the JSON object is built.
            JSONObject object = new JSONObject(org.brivirel.common.utils.FileUtils.readFileAsString(file.getPath()));
            return fromJson(object);
        } catch (IOException e) {
            Logger2.error("GameInfo", "get info error " + e.getMessage());
        } catch (JSONException e) {
            Logger2.error("GameInfo", "get info error " + e.getMessage());
        }
        // Reached only after a read or parse failure. The file is deleted and the log records
        // whether delete returned true.
        if (file != null && file.exists()) {
            Logger2.error("GameInfo", "delete problem file " + file.delete());
        }
        Logger2.error("GameInfo", "get info error, return null");
        return null;
    }

    public static GameInfo fromJson(JSONObject json) {
        GameInfo gameInfo = new GameInfo();
        gameInfo.rawData = json;
        // optString and optInt do not throw for absent keys. A missing key gives an empty string
        // or 0, so a manifest without versionCode loads with versionCode 0.
        gameInfo.packageName = json.optString("package");
        gameInfo.name = json.optString("name");
        gameInfo.icon = json.optString("icon");
        gameInfo.versionName = json.optString("versionName");
        gameInfo.versionCode = json.optInt("versionCode");
        gameInfo.minPlatformVersion = json.optInt("minPlatformVersion");

        JSONArray features = json.optJSONArray("features");
        // Without a features or permissions array, the corresponding list stays null rather than
        // empty.
        if (features != null) {
            gameInfo.featureInfos = org.brivirel.model.FeatureInfo.parse(features);
        }

        JSONArray permissions = json.optJSONArray("permissions");
        if (permissions != null) {
            gameInfo.permissionInfos = org.brivirel.model.PermissionInfo.parse(permissions);
        }

        gameInfo.orientation = json.optString("orientation");
        // parse subpackage
        JSONArray subpackages = json.optJSONArray("subpackages");
        // Called even when the array is absent; a null array yields an empty map.
        gameInfo.subPackages = parseSubPackages(subpackages);

        // libraryPlugin stays null unless the manifest has a plugins key.
        if (json.has("plugins")) {
            gameInfo.libraryPlugin = PluginInfo2.parseNamed(json, "plugins");
        }
        return gameInfo;
    }

    private static Map<String, String> parseSubPackages(JSONArray subpackaes) {
        Map<String, String> result = new HashMap<>();
        if (subpackaes != null) {
            // Each element must be an object with string name and root. A malformed element is
            // skipped with a stack trace. A repeated name keeps the last root: two entries named a
            // with roots x and y leave a mapped to y.
            for (int i = 0; i < subpackaes.length(); i++) {
                try {
                    JSONObject pkg = subpackaes.getJSONObject(i);
                    result.put(pkg.getString("name"), pkg.getString("root"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "GameInfo{" +
                "mRawData=" + rawData +
                ", mPackage='" + packageName + '\'' +
                ", mName='" + name + '\'' +
                ", mIcon='" + icon + '\'' +
                ", mVersionName='" + versionName + '\'' +
                ", mVersionCode=" + versionCode +
                ", mMinPlatformVersion=" + minPlatformVersion +
                ", mFeatureInfos=" + featureInfos +
                ", mPermissionInfos=" + permissionInfos +
                ", mOrientation='" + orientation + '\'' +
                ", mSubPkgInfo=" + subPackages +
                ", mLibraryPlugin=" + libraryPlugin +
                '}';
    }


    public String toJsonString() {
        // Returns null only for a GameInfo that was not built through fromJson.
        return rawData != null ? rawData.toString() : null;
    }
}
