package app.instant;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Where game packages live on disk, in the runtime's storage (see GameEnv): a folder per package
 * under app_game/app holding a folder per installed version, the app-level manifest copied from
 * the current version, and the signature kept from the first install. Downloaded rpk files go to
 * the cache, dynamic js assets under app_game/core.
 */
public class GamePackageManager {
    private static final GamePackageManager INSTANCE = new GamePackageManager();

    private File appRoot;
    private File coreRoot;
    private File cacheDir;

    public static GamePackageManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        File gameDir = context.getDir("game", Context.MODE_PRIVATE);
        appRoot = new File(gameDir, "app");
        coreRoot = new File(gameDir, "core");
        cacheDir = new File(context.getCacheDir(), "game");
    }

    private File getAppDir(String pkg) {
        return new File(appRoot, pkg);
    }

    public File getVersionDir(String pkg, long version) {
        return new File(getAppDir(pkg), String.valueOf(version));
    }

    /**
     * The folder a sub package of the given version is unpacked into.
     */
    public File getVersionFile(String pkg, String subPackage, long version) {
        return new File(getVersionDir(pkg, version), subPackage);
    }

    public File getVersionManifestFile(String pkg, long version) {
        return new File(getVersionDir(pkg, version), "manifest.json");
    }

    public File getAppManifestFile(String pkg) {
        return new File(getAppDir(pkg), "manifest.json");
    }

    public File getSignatureFile(String pkg) {
        return new File(getAppDir(pkg), "signature");
    }

    public File getRpkFile(String pkg, long versionId) {
        return new File(cacheDir, pkg + "_" + versionId + ".rpk");
    }

    public File getNamedRpkFile(String pkg, String subPackage, long versionId) {
        return new File(cacheDir, pkg + "_" + subPackage + "_" + versionId + ".rpk");
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public File getDynamicDir(String md5) {
        return new File(coreRoot, md5);
    }

    /**
     * A package counts as installed once its app-level manifest is in place, which is the last
     * step of an install.
     */
    public boolean hasApp(String pkg) {
        return getAppManifestFile(pkg).exists();
    }

    /**
     * Null when the package is not installed or its manifest can't be read.
     */
    public GameInfo parseManifest(String pkg) {
        File manifest = getAppManifestFile(pkg);
        return manifest.exists() ? GameInfo.load(manifest) : null;
    }

    /**
     * The file uri of the installed package's icon, or null when there is none.
     */
    public Uri getAppFileUri(String pkg) {
        GameInfo info = parseManifest(pkg);
        if (info == null || TextUtils.isEmpty(info.getIcon())) {
            return null;
        }
        return Uri.fromFile(new File(getVersionDir(pkg, info.getVersionCode()), info.getIcon()));
    }
}
