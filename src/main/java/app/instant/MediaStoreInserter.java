/*
 * Helpers for app-specific directories and for saving files into the shared DCIM collection
 * through MediaStore. getInternalDirectory and getExternalDirectory pick and create storage
 * folders. On API level Q and above, insertImage or insertVideo create a MediaStore entry and
 * return its Uri, and copyFileToUri then writes a local file into that Uri through copyStream.
 * Failures are logged or printed and come back as null or false rather than as exceptions.
 */
package app.instant;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaStoreInserter {
    private static String logTag = "xgame.FileUtil";

    public static File getInternalDirectory(Context context, String dirName) {
        // A null or empty dirName selects the cache directory; otherwise "shots", for example,
        // gives filesDir/shots. The File is returned even when mkdirs fails, so it may not exist
        // on disk.
        File directory = TextUtils.isEmpty(dirName) ? context.getCacheDir() : new File(context.getFilesDir(), dirName);

        if (!directory.exists() && !directory.mkdirs()) {
            Log.e(logTag, "getInternalDirectory fail ,the reason is make directory fail !");
        }

        return directory;
    }

    public static File getExternalDirectory(Context context, String dirName) {
        File dir;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            // The same choice on external storage: no name gives the external cache directory, and
            // a name is passed to getExternalFilesDir.
            dir = TextUtils.isEmpty(dirName) ? context.getExternalCacheDir() : context.getExternalFilesDir(dirName);
            // When the platform returns null on Q or below, the path is built by hand under the
            // storage root, e.g. Android/data/<package>/cache/shots, so named directories then sit
            // under cache.
            if (dir == null && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                if (TextUtils.isEmpty(dirName)){
                    dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() +"/cache");
                }else{
                    dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() +"/cache/" + dirName );
                }
            }

            if (dir == null) {
                Log.e(logTag, "getExternalDirectory fail ,the reason is sdCard unknown exception !");
                // A null result skips mkdirs; the outer else branch also yields null when storage
                // is not mounted.
                return dir;
            } else if (!dir.exists() && !dir.mkdirs()) {
                Log.e(logTag, "getExternalDirectory fail ,the reason is make directory fail !");
            }

        } else {
            dir = null;
            Log.e(logTag, "getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
        }

        return dir;
    }


    public static Uri insertImage(Context context, String name, String ext) {
        // Below Q these return null, since RELATIVE_PATH is a Q-level column; copyFileToUri then
        // returns false for the null Uri.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();

        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);

        values.put(MediaStore.Images.Media.DESCRIPTION, name);
        // ext forms the MIME subtype directly, e.g. "png" gives image/png; DESCRIPTION repeats the
        // display name.
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + ext);

        // Places the new entry in the DCIM folder of shared storage.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);

        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return uri;
    }

    public static Uri insertVideo(Context context, String name) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();

        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");

        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return uri;
    }


    public static boolean copyFileToUri(Context context, String filePath, Uri uri) {
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            if (uri == null) {
                return false;
            }
            ContentResolver contentResolver = context.getContentResolver();
            outputStream = contentResolver.openOutputStream(uri);
            if (outputStream == null) {
                return false;
            }

            File srcFile = new File(filePath);
            if (srcFile.exists()) {
                inputStream = new FileInputStream(srcFile);
            } else {
                return false;
            }

            // copyStream closes both streams itself and returns true only after reading the input
            // to its end.
            boolean ret = copyStream(outputStream, inputStream);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every return path and closes whichever of the two streams was opened.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // Reached only after an exception was caught above.
        return false;
    }


    public static boolean copyStream(OutputStream target, InputStream source) {
        if (null == target || null == source) {
            return false;
        }
        try {
            // Copies in 1024-byte chunks, flushing after each write; a 2500-byte file takes writes
            // of 1024, 1024 and 452 bytes before read returns -1.
            byte[] buffer = new byte[1024];
            while (true) {
                int count = source.read(buffer);
                if (count == -1) {
                    return true;
                }
                target.write(buffer, 0, count);
                target.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here on success and on error, so callers cannot reuse them
            // afterwards.
            try {
                target.close();
                source.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return false;
    }
}
