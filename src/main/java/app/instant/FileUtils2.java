/*
 * Path-based helpers that delete, clear, copy and rename files, pull classes.dex out of a jar,
 * read JSON and compute MD5 hashes. copyFile, unzipDex, readJson, readJsonArray and getFileHash
 * log their failures and answer with false, null or "" where they return a value, while ensureDir
 * and isEmptyDir throw instead. write is the shared copy loop behind copyFile and unzipDex, and
 * readText feeds both JSON readers. deleteFile, cleanDirectory and matchesHash just pass through
 * to delete, clearDirectory and checkHash.
 */
package app.instant;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File helpers of the game runtime, by path. Deleting is recursive, and a path that is already
 * gone counts as deleted. File hashes are MD5 in lower-case hex.
 */
public class FileUtils2 {
    private static final String TAG = "FileUtils2";

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * Removes a file or a whole tree; a path that is already missing returns true.
     */
    public static boolean delete(String path) {
        return deleteRecursively(new File(path));
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    /**
     * Depth-first: children go before their folder, since File.delete removes only an empty
     * folder. listFiles is null for a plain file or an unreadable folder, so such a path goes
     * straight to delete. A child that stays makes its folder's delete fail, so the top call
     * returns false; a path that vanished counts as deleted, e.g. delete false and exists false
     * give true.
     */
    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * Deletes what the folder holds, except the names in keep (null keeps nothing).
     */
    public static void clearDirectory(String dir, List<String> keep) {
        File[] children = new File(dir).listFiles();
        // A missing or unreadable folder is left as it is.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // keep is matched against the bare names of direct children, not paths, and matching
            // is exact.
            if (keep == null || !keep.contains(child.getName())) {
                deleteRecursively(child);
            }
        }
    }

    public static void cleanDirectory(String dir, List<String> keep) {
        clearDirectory(dir, keep);
    }

    /**
     * Empties the folder the dex loader optimized into, once the classes are loaded.
     */
    public static void cleanDexDir(String dir) {
        clearDirectory(dir, null);
    }

    public static void ensureDir(File dir) throws FileNotFoundException {
        // An existing folder passes; a plain file at the path makes mkdirs fail, so this throws.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new FileNotFoundException("can't create " + dir);
        }
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // Also true when the folder was already there.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Throws IllegalStateException when the path is not a readable folder.
     */
    public static boolean isEmptyDir(String path) {
        // list gives null for a missing path, a plain file or an I/O error.
        String[] names = new File(path).list();
        if (names == null) {
            throw new IllegalStateException("not a directory: " + path);
        }
        return names.length == 0;
    }

    /**
     * The path with a trailing "/".
     */
    public static String getDirPath(String path) {
        // "a/b" gives "a/b/", while "a/b/" comes back unchanged.
        return path.endsWith("/") ? path : path + "/";
    }

    /**
     * The file name without its extension; with keepPath the folder part stays in front.
     */
    public static String getNameWithoutExt(String path, boolean keepPath) {
        String name = keepPath ? path : new File(path).getName();
        int dot = name.lastIndexOf('.');
        int slash = name.lastIndexOf('/');
        // The dot must come after the last slash so a dot in a folder name is ignored:
        // "dir.v2/file" with keepPath has dot 3 and slash 6, so it stays whole, while "dir/a.txt"
        // gives "dir/a".
        return dot > slash ? name.substring(0, dot) : name;
    }

    public static boolean copyFile(String source, String target) {
        try (InputStream in = new FileInputStream(source)) {
            return write(in, new File(target));
        } catch (IOException e) {
            Log.e(TAG, "copyFile; " + source + " -> " + target + ": " + e);
            return false;
        }
    }

    public static boolean renameFile(String source, String target) {
        File to = new File(target);
        // An existing target is deleted first so the rename lands on a free name; if that delete
        // fails, nothing is renamed and false comes back.
        return (!to.exists() || to.delete()) && new File(source).renameTo(to);
    }

    private static boolean write(InputStream in, File target) throws IOException {
        // Missing parent folders are made first; if that fails, the target is never opened and the
        // result is false.
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // FileOutputStream without append replaces any old content of the target.
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies 8 KB at a time until end of stream; the input stream is closed by the caller.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return true;
    }

    /**
     * Writes the classes.dex entry of a jar to dexFile.
     */
    public static void unzipDex(String jar, String dexFile) {
        try (ZipFile zip = new ZipFile(jar)) {
            ZipEntry entry = zip.getEntry("classes.dex");
            // A jar without the entry is logged and no dex file is written.
            if (entry == null) {
                Log.e(TAG, "unzipDex; no classes.dex in " + jar);
                return;
            }
            try (InputStream in = zip.getInputStream(entry)) {
                write(in, new File(dexFile));
            }
        } catch (IOException e) {
            Log.e(TAG, "unzipDex; " + jar + ": " + e);
        }
    }

    /**
     * Null when the file can't be read or is not a JSON object.
     */
    public static JSONObject readJson(String path) {
        try {
            return new JSONObject(readText(path));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "readJson; " + path + ": " + e);
            return null;
        }
    }

    public static JSONArray readJsonArray(String path) {
        try {
            return new JSONArray(readText(path));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "readJsonArray; " + path + ": " + e);
            return null;
        }
    }

    private static String readText(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            // The buffer is sized from the file's length; the loop stops at that size or at end of
            // stream, and only the offset bytes read are decoded as UTF-8.
            byte[] bytes = new byte[(int) new File(path).length()];
            int offset = 0;
            int read;
            while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) != -1) {
                offset += read;
            }
            return new String(bytes, 0, offset, StandardCharsets.UTF_8);
        }
    }

    /**
     * "" when the file can't be read.
     */
    public static String getFileHash(String path) {
        try (InputStream in = new FileInputStream(path)) {
            // The digest is fed in 8 KB chunks, so large files are never held whole in memory.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lower-case hex digits, e.g. byte -1 gives "ff", so an MD5
                // gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            Log.e(TAG, "getFileHash; " + path + ": " + e);
            return "";
        }
    }

    public static boolean checkHash(String path, String hash) {
        // The comparison ignores case, so an upper-case expected hash matches too; a null hash is
        // always false.
        return hash != null && hash.equalsIgnoreCase(getFileHash(path));
    }

    public static boolean matchesHash(String path, String md5) {
        return checkHash(path, md5);
    }
}
