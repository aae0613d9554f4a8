/*
 * Supplies the game's GameHandle instance. Its class comes either from this class's own class
 * loader or, when that lookup fails, from a dex file produced in the game's core directory. The
 * static initializer tries the built-in class once. loadGameHandle returns the weakly cached
 * instance while it is still alive; otherwise it runs prepareDexClassLoader when no class is known
 * yet, and then instantiates the class. The class object is held strongly, so dex preparation is
 * skipped once it has succeeded, while instances are rebuilt after being collected.
 */
package com.nearme.instant.game;

import app.instant.PackageConverter;
import app.instant.FileUtils2;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

final class GameHandleLoader {
    /**
     * Records only whether the static lookup failed; it is not changed when the dex path later
     * succeeds.
     */
    private static Boolean loadFailed;

    /**
     * Weak references do not keep the handle alive. Once callers drop it, the next loadGameHandle
     * builds a new instance.
     */
    private static WeakReference<GameHandleInternal> internalHandleRef;

    private static WeakReference<InstantGameHandle> appHandleRef;

    private static Class gameHandleClass;

    private final static String tag = "aa";

    static {
        try {
            gameHandleClass = GameHandleLoader.class.getClassLoader().loadClass("com.nearme.instant.game.GameHandle");
            loadFailed = false;
        } catch (Throwable e) {
           loadFailed = true;
        }
    }

    /**
     * get cached internal handle
     */
    static GameHandleInternal getInternalHandle() {
        if (internalHandleRef != null) {
            GameHandleInternal gh = internalHandleRef.get();
            if (gh != null) {
                return gh;
            }
        }

        return null;
    }

    static InstantGameHandle getCachedHandle() {
        if (appHandleRef != null) {
            InstantGameHandle gh = appHandleRef.get();
            if (gh != null) {
                return gh;
            }
        }

        return null;
    }

    static boolean isLoadFailed() {
        return loadFailed;
    }

    /**
     * load game handle
     */
    static InstantGameHandle loadGameHandle(String gameId, String gamePath) throws IllegalAccessException, InstantiationException, IOException, ClassNotFoundException {
        InstantGameHandle gameHandle = getCachedHandle();
        if (null != gameHandle) {
            return gameHandle;
        }

        // The dex path is taken only when the class was not found on the class path, and it needs
        // the core game directory to exist first.
        if (null == GameHandleLoader.gameHandleClass) {
            File coreGameFile = InstantGameRuntimeImpl.getInstance().getCoreGameDir(gameId);
            if (!coreGameFile.exists()) {
                throw new FileNotFoundException(coreGameFile.getAbsolutePath());
            }

            // 加载GameHandle类
            prepareDexClassLoader(gameId, gamePath);
        }

        // newInstance needs an accessible no-argument constructor. The same object is cached under
        // both interfaces, so the class must implement both or the cast throws.
        gameHandle = (InstantGameHandle) GameHandleLoader.gameHandleClass.newInstance();
        appHandleRef = new WeakReference<>(gameHandle);
        internalHandleRef = new WeakReference<>((GameHandleInternal) gameHandle);
        return gameHandle;
    }

    /**
     * prepare dex class loader
     */
    private static void prepareDexClassLoader(String gameId, String gamePath) throws NullPointerException, ClassNotFoundException, IOException {
        // classes jar
        String gameDir = InstantGameRuntimeImpl.getInstance().getCoreGameDir(gameId).getAbsolutePath();
        // Both files sit directly in the core game directory, as <dir>/classes.jar and
        // <dir>/classes.dex.
        String classesJar = String.format(Locale.US, "%s%s%s", gameDir, File.separator, "classes.jar");
        String dexFileName = String.format(Locale.US, "%s%s%s", gameDir, File.separator, "classes.dex");
        // Without a game path, the dex is unzipped straight out of classes.jar; otherwise
        // PackageConverter builds it from the game package.
        if (TextUtils.isEmpty(gamePath)) {
            // 解压出classes.dex
            FileUtils2.unzipDex(classesJar, dexFileName);
        } else {
            PackageConverter.convert(gameId, gamePath, classesJar, dexFileName);
        }

        File coreFile = new File(dexFileName);

        // working dir
        File dexDir = new File(gameDir, "dex");
        if (!coreFile.exists()) {
            throw new IOException("dex file not exists");
        }

        // At least 1 MiB (1,048,576 bytes) must be free on the data partition before dexDir is
        // used as the loader's working directory.
        if (getFreeStorageBytes() < 1024 * 1024) {
            throw new RuntimeException("Lack of internal storage space");
        }

        if (!dexDir.exists()) {
            if (!dexDir.mkdirs()) {
                throw new IOException(String.format(Locale.US, "Create %s failure", dexDir.getAbsolutePath()));
            }
        }

        // 加载GameHandle
        DexClassLoader dexLoader = new DexClassLoader(coreFile.getAbsolutePath(),
                dexDir.getAbsolutePath(), null, GameHandleLoader.class.getClassLoader());


        Class gameHandleClass = null;

        // The dex file is removed once the loader has been built; a failed delete is only logged.
        if (!coreFile.delete()) {
            Log.d(tag, "delete " + coreFile.getAbsolutePath() + " failure");
        }

        // The working directory is cleaned before the class is loaded. The loader's parent is this
        // class's own loader, so shared interface types resolve to the same classes and the cast
        // in loadGameHandle can succeed.
        FileUtils2.cleanDexDir(dexDir.getAbsolutePath());
        gameHandleClass = dexLoader.loadClass("com.nearme.instant.game.GameHandle");
        GameHandleLoader.gameHandleClass = gameHandleClass;
    }

    /**
     * 获取可用磁盘空间
     */
    private static long getFreeStorageBytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize;
        long availableBlocks;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        } else {
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
        }

        // Example: 300 available blocks of 4096 bytes give 1,228,800 bytes, which passes the 1 MiB
        // check. The older int getters are widened to long before the multiplication.
        return availableBlocks * blockSize;
    }
}
