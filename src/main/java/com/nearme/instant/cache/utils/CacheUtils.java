package com.nearme.instant.cache.utils;

import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.cache.CacheEntry;

import java.io.File;
import java.io.IOException;

public class CacheUtils {

    /**
     * The signature kept with the package's copy in the resource cache, or null when that copy
     * has none or it can't be read.
     */
    public static byte[] getCacheSignature(String pkg) {
        File file = new File(new File(CacheEntry.getRootDir(AppContextHolder.getContext()), pkg), "signature");
        if (!FileUtil.exists(file)) {
            return null;
        }
        try {
            return FileUtil.readBytes(file);
        } catch (IOException e) {
            return null;
        }
    }
}
