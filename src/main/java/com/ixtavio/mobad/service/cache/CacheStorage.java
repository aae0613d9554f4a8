/*
 * Writes page and image values to files under the app's cache folder, in mobad_cache/pages and
 * mobad_cache/images, one file per key. It also appends error stack traces to
 * mobad_cache/errors.log. Folders are created on the first write, and write failures are logged,
 * not thrown.
 */
package com.ixtavio.mobad.service.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 缓存存储层: writes expired page and image caches to files under the app's cache folder, one file
 * a key, and removes them again.
 */
public class CacheStorage {

    private static final String TAG = "CacheStorage";

    private final File pageDir;
    private final File imageDir;
    private final File errorFile;

    public CacheStorage(Context context) {
        // Only the paths are computed here. Nothing is created on disk until a write.
        File root = new File(context.getCacheDir(), "mobad_cache");
        this.pageDir = new File(root, "pages");
        this.imageDir = new File(root, "images");
        this.errorFile = new File(root, "errors.log");
    }

    public void savePage(String key, String value) {
        // The key is the file name, so saving the same key again overwrites the file.
        write(new File(pageDir, key), value, false);
    }

    public void saveImage(String key, String value) {
        write(new File(imageDir, key), value, false);
    }

    public void removePage(String key) {
        // The result of delete is ignored, so a missing file is no error.
        new File(pageDir, key).delete();
    }

    public void removeImage(String key) {
        new File(imageDir, key).delete();
    }

    /** Appends the error's stack trace to the error log. */
    public void reportError(Throwable t) {
        // String.valueOf gives the throwable's class and message line, or "null" for a null
        // message.
        StringBuilder builder = new StringBuilder(String.valueOf(t)).append('\n');
        for (StackTraceElement element : t.getStackTrace()) {
            builder.append("\tat ").append(element).append('\n');
        }
        write(errorFile, builder.toString(), true);
    }

    private void write(File file, String value, boolean append) {
        File dir = file.getParentFile();
        // mkdirs runs only when the folder is missing. If it fails, the write is dropped after a
        // warning.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
            return;
        }
        // append false truncates the file. The stream is closed by try-with-resources.
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, "write " + file + " failed", e);
        }
    }
}
