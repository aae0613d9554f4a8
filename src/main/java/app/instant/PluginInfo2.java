package app.instant;

import android.text.TextUtils;

import com.nearme.common.util.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A shared library a game needs, given as {"name", "version", "path"} in the game manifest or by
 * the server. Slim game packages leave it out; one installed copy per name and version is kept in
 * the app's plugin folder and copied into each game that needs it. "path" is the folder inside the
 * game package that holds the library (its name when absent).
 */
public class PluginInfo2 {
    private final String name;
    private final String version;
    private final String path;

    private PluginInfo2(String name, String version, String path) {
        this.name = name;
        this.version = version;
        this.path = path;
    }

    /**
     * Null when the text is not a plugin object with a name, or a field steps out of its folder.
     */
    public static PluginInfo2 parseJson(String json) {
        try {
            return fromJson(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the plugin under key: an object, the first of an array, or JSON text.
     */
    public static PluginInfo2 parseNamed(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value instanceof JSONArray) {
            value = ((JSONArray) value).opt(0);
        }
        if (value instanceof JSONObject) {
            return fromJson((JSONObject) value);
        }
        return value instanceof String ? parseJson((String) value) : null;
    }

    private static PluginInfo2 fromJson(JSONObject json) {
        String name = json.optString("name");
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String version = json.optString("version");
        String path = json.optString("path", name);
        if (!isSafeSegment(name) || !isSafeSegment(version) || !isSafeSegment(path)) {
            return null;
        }
        return new PluginInfo2(name, version, path);
    }

    private static boolean isSafeSegment(String value) {
        for (String part : value.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isInstalled(PluginInfo2 plugin) {
        if (plugin == null) {
            return false;
        }
        String[] files = plugin.installDir().list();
        return files != null && files.length > 0;
    }

    /**
     * Copies the installed plugin into the game installed at installDirPath.
     */
    public static boolean copyToRpkDir(String installDirPath, PluginInfo2 plugin) {
        return copyDir(plugin.installDir(), new File(installDirPath, plugin.path));
    }

    /**
     * Installs the plugin from the game at installDirPath, whose package carries it.
     */
    public static boolean copyToPluginDir(String installDirPath, PluginInfo2 plugin) {
        File from = new File(installDirPath, plugin.path);
        File dir = plugin.installDir();
        if (copyDir(from, dir)) {
            return true;
        }
        if (from.isDirectory()) {
            FileUtils2.delete(dir.getPath());
        }
        return false;
    }

    private File installDir() {
        File root = new File(AppContextHolder.getAppContext().getFilesDir(), "plugins");
        return new File(new File(root, name), TextUtils.isEmpty(version) ? "0" : version);
    }

    private static boolean copyDir(File from, File to) {
        File[] children = from.listFiles();
        if (children == null || (!to.isDirectory() && !to.mkdirs())) {
            return false;
        }
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                if (!copyDir(child, target)) {
                    return false;
                }
            } else {
                try (InputStream in = new FileInputStream(child); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return name + "@" + version;
    }
}
