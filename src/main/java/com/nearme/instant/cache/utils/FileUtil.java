/*
 * Null-safe existence check and whole-file reading for the resource cache.
 */
package com.nearme.instant.cache.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * False for null as well.
     */
    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static byte[] readBytes(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // Reads in 8 KB chunks into a growing buffer, so the whole file ends up in memory;
            // try-with-resources closes the stream even when a read throws.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        }
    }
}
