/*
 * Path and File helpers that check, make, delete and copy files. Deleting walks a directory tree
 * depth first through deleteFile, and copy streams bytes in 8 KB chunks after making the target's
 * folder.
 */
package com.nearme.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * True when the path is a directory, made here when it was missing.
     */
    public static boolean checkDirectory(String path) {
        File dir = new File(path);
        // An existing folder returns true without calling mkdirs; a plain file at the path returns
        // false, because mkdirs then fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Deletes a file or a whole directory tree.
     */
    public static boolean delete(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteDir(String path) {
        return delete(path);
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, so only directories recurse; children go first
        // because File.delete can't remove a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The result is only this entry's delete; a child left behind keeps the directory
        // non-empty, so this returns false.
        return file.delete();
    }

    /**
     * Copies the file over the target, making the target's folder when missing.
     */
    public static void copy(File src, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }

    public static boolean copyFile(File src, File target) throws IOException {
        // Returns true whenever copy finishes; failures surface as IOException instead.
        copy(src, target);
        return true;
    }
}
