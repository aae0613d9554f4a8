/*
 * Removes expired entries from the top level of one directory. Subdirectories whose names start
 * with core_ are passed to FileUtils2.delete, and so are files whose extension is in the given
 * list, in both cases only once their last modification is at least keepTime minutes old. Each
 * deleted path is reported to the optional FileAvailabilityCallback through onUnavailable.
 * checkFiles returns an exception object describing bad arguments instead of throwing, and null
 * otherwise.
 */
package com.nearme.instant.game;

import app.instant.FileLister;
import app.instant.FileUtils2;

import android.text.TextUtils;

import java.io.File;
import java.security.InvalidParameterException;

/**
 * 清理 磁盘文件类
 */
class CoreFileCleaner {

    /**
     * 监听器
     */
    private InstantGameRuntime.FileAvailabilityCallback listener = null;

    /**
     * 耗时操作，遍历所有文件，并删除不符合期望的文件信息
     *
     * @param fileDir        目录文件目录（完整路径）
     * @param extensionArray // log  cache 等字符串数组
     * @param keepTime       文件保留的分钟数
     * @return error 描述类
     */
    public Exception checkFiles(File fileDir, String[] extensionArray,
                                long keepTime) {
        // Both arguments are checked before any file is touched, so a bad call deletes nothing.
        if (extensionArray == null || extensionArray.length <= 0) {
            return new InvalidParameterException("missing options: KEY_CHECK_FILE_EXTENSION_NAME_ARRAY");
        }
        if (keepTime <= 0) {
            return new InvalidParameterException("missing options: KEY_CHECK_FILE_KEEP_TIME");
        }

        // 第一步 ：检查 子目录文件
        String[] subFiles = FileLister.listPaths(fileDir);
        if (subFiles != null && subFiles.length > 0) {
            for (String sub : subFiles) {
                File subFile = new File(sub);
                if (subFile.isDirectory()) {
                    checkDirectory(subFile, keepTime);
                } else {
                    checkFile(subFile, extensionArray, keepTime);
                }
            }
        }

        return null;
    }

    void setListener(InstantGameRuntime.FileAvailabilityCallback listener) {
        this.listener = listener;
    }

    /**
     * 删除过期的 core_ 开头的目录
     */
    private void checkDirectory(File subFile, long keepTime) {

        String name = subFile.getName();

        // 1、判断名字是否是 core_ 开头
        if (name.indexOf("core_") != 0) {
            return;
        }

        // A core_ directory is judged by its own modification time, not by the times of its
        // contents.
        boolean recentlyModified = isRecentlyModified(subFile, keepTime);
        if (recentlyModified) {
            return;
        }

        // 如果文件已经到期，就删除文件
        FileUtils2.delete(subFile.getAbsolutePath());
        // The listener is notified after the delete call without any result of the delete being
        // checked.
        if (listener != null) {
            listener.onUnavailable(subFile.getAbsolutePath());
        }
    }

    private void checkFile(File subFile, String[] extensionArray, long keepTime) {
        String fileName = subFile.getAbsolutePath();
        // Extension matching is exact and case-sensitive, e.g. "a.LOG" does not match "log".
        String extension = getFileExtension(fileName);

        if (TextUtils.isEmpty(extension)) {
            return;
        }
        boolean contains = containsExtension(extensionArray, extension);
        // 判断文件是否 包含在中
        if (!contains) {
            return;
        }

        // 不符合年限的不必进行后面的操作
        boolean recentlyModified = isRecentlyModified(subFile, keepTime);
        if (recentlyModified) {
            return;
        }

        // 如果文件已经到期，就删除文件
        FileUtils2.delete(subFile.getAbsolutePath());
        if (listener != null) {
            listener.onUnavailable(subFile.getAbsolutePath());
        }
    }

    /**
     * 根据文件名称获取 ，文件后缀名
     *
     * @param fileName 文件名
     * @return 后缀名称
     */
    private String getFileExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        // Takes the text after the last '.' in the whole path, e.g. "/data/x/app.log" gives "log";
        // a trailing dot gives an empty string, which checkFile treats like no extension.
        int i = fileName.lastIndexOf(".");
        if (i < 0) {
            return null;
        }

        return fileName.substring(i + 1);
    }

    private boolean containsExtension(String[] extensionArray, String extension) {
        boolean contains = false;
        for (String ext : extensionArray) {
            if (extension.equals(ext)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    private boolean isRecentlyModified(File file, long keepTime) {
        // keepTime is in minutes, e.g. 30 gives 30 * 60 * 1000 = 1,800,000 ms; File.lastModified
        // returns 0 for a missing file, which counts as expired.
        long modify = file.lastModified();
        return (System.currentTimeMillis() - modify) <
                (keepTime * 1000L * 60L);
    }

}
