/*
 * Maps a package name to its own subdirectory under each of five host-app directories: cache,
 * files, external files, and the private "database" and "pref" dirs. Every getter builds that path
 * and passes it through existingDirOrNull, so a lookup also creates the directory and yields null
 * if FileUtils.mkdirs reports failure. getSize and clear both walk the same list from getAllDirs,
 * so a directory added there is counted and deleted by both.
 */
package app.instant;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.brivirel.common.utils.FileUtils;

public class DefaultAppStorage implements AppStorage {

    public File getCacheDir(Context context, String pkg) {
        return existingDirOrNull(new File(context.getCacheDir(), pkg));
    }

    public File getFilesDir(Context context, String pkg) {
        return existingDirOrNull(new File(context.getFilesDir(), pkg));
    }

    public File getExternalDir(Context context, String pkg) {
        // getExternalFilesDir(null) is the app-specific external files root, so the package folder
        // sits directly under it.
        return existingDirOrNull(new File(context.getExternalFilesDir(null), pkg));
    }

    public File getDatabaseDir(Context context, String pkg) {
        return existingDirOrNull(new File(context.getDir("database", Context.MODE_PRIVATE), pkg));
    }

    @Override
    public File getPreferenceDir(Context context, String pkg) {
        return existingDirOrNull(new File(context.getDir("pref", Context.MODE_PRIVATE), pkg));
    }

    @Override
    public long getSize(Context context, String pkg) {
        // Sums FileUtils.getSize over each directory that getAllDirs returns.
        long size = 0l;

        List<File> dirs = getAllDirs(context, pkg);
        for (File dir : dirs) {
            size += FileUtils.getSize(dir);
        }

        return size;
    }

    @Override
    public void clear(Context context, String pkg) {
        List<File> dirs = getAllDirs(context, pkg);

        for (File dir : dirs) {
            FileUtils.deleteRecursively(dir);
        }
    }

    /**
     * Order is cache, files, database, pref, then external; only the external entry is
     * null-checked, while the other four are added as existingDirOrNull returned them.
     */
    protected List<File> getAllDirs(Context context, String pkg) {
        List<File> dirs = new ArrayList<>();
        dirs.add(getCacheDir(context, pkg));
        dirs.add(getFilesDir(context, pkg));
        dirs.add(getDatabaseDir(context, pkg));
        dirs.add(getPreferenceDir(context, pkg));

        File externalDir = getExternalDir(context, pkg);
        if (externalDir != null) {
            dirs.add(externalDir);
        }

        return dirs;
    }

    /**
     * Returns dir when FileUtils.mkdirs accepts it, and null otherwise.
     */
    protected File existingDirOrNull(File dir) {
        return FileUtils.mkdirs(dir) ? dir : null;
    }
}
