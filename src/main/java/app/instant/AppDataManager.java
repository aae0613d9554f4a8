package app.instant;

import android.os.Bundle;

import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.quickgame.GameEnv;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The data a game keeps on the device: for every user, its folder in the runtime's user storage
 * and in its cache (named "<user>_<package>"). The installed package itself is not data.
 */
public class AppDataManager {
    private final String packageName;

    private AppDataManager(String packageName) {
        this.packageName = packageName;
    }

    public static AppDataManager of(String packageName) {
        return new AppDataManager(packageName);
    }

    public String getName() {
        return packageName;
    }

    /**
     * Bytes of all the game's data folders.
     */
    public long getDiskUsage() {
        long size = 0;
        for (File dir : getDataDirs()) {
            size += sizeOf(dir);
        }
        return size;
    }

    public void clearData() {
        for (File dir : getDataDirs()) {
            FileUtils2.deleteFile(dir.getPath());
        }
    }

    private List<File> getDataDirs() {
        Bundle storage = GameEnv.buildStorageBundle(AppContextHolder.getContext());
        List<File> dirs = new ArrayList<>();
        for (String key : new String[]{"rt_storage_path_user", "rt_storage_path_cache"}) {
            File[] children = new File(storage.getString(key)).listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                if (child.isDirectory() && child.getName().endsWith("_" + packageName)) {
                    dirs.add(child);
                }
            }
        }
        return dirs;
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
