/*
 * Wraps the native bspatch library, loaded when the class initializes, and retries patch calls for
 * codes worth retrying. patch builds the argument array for patchNative and loops up to three
 * times. It stops early on success or on a code in the no-retry set and returns the last code.
 */
package com.nearme.patchtool;

import app.instant.UpgradeLog;

import java.util.HashSet;
import java.util.Set;

/**
 * 补丁合成的工具类
 */

public class PatchTool {
    private static final String PATCH_SO_NAME = "libbspatch.so";

    private static final int RETRY_TIMES = 3;

    //=======================错误码===============================
    public static final int SUCCESS = 0;

    public static final int ERROR_ARGC = 1;

    public static final int ERROR_OPEN_FILE = 2;

    public static final int ERROR_CORRUPT_PATCH = 3;

    public static final int ERROR_CLOSE_FILE = 4;

    public static final int ERROR_SEEK_FILE = 5;

    public static final int ERROR_BZ_READ_OPEN = 6;

    public static final int ERROR_COPY_OLD_FILE = 7;

    public static final int ERROR_MALLOC = 8;

    public static final int ERROR_CREATE_NEW_FILE = 9;

    public static final int ERROR_WRITE_NEW_FILE = 10;

    public static final int ERROR_OPEN_PATCH_FILE = 11;

    public static final int ERROR_CLOSE_PATCH_FILE = 12;

    public static final int ERROR_OBTAIN_OLD_SIZE = 13;

    /**
     * 定位补丁文件失败
     */
    public static final int ERROR_LSEEK = 14;

    /**
     * 提前读到了EOF(End of File的缩写)
     */
    public static final int ERROR_EOF = 15;

    /**
     * BZReadOpen -> malloc error Memory not enough.
     */
    public static final int ERROR_BZ_MEM_NOT_ENOUGH = 16;
    //=======================错误码===============================

    /**
     * 不需要重试的 Patch 错误码集合
     */
    private static Set<Integer> errorDoNotNeedRetry = null;

    static {
        try {
            // A failed load is tried once more; if that fails too, the error is only printed, and
            // the later native call throws inside patch, where it is caught.
            System.loadLibrary("bspatch");
        } catch (Throwable t) {
            try {
                System.loadLibrary("bspatch");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Holds success, ERROR_ARGC, ERROR_EOF and ERROR_BZ_MEM_NOT_ENOUGH; every other code,
        // including open, write and corrupt-patch errors, is retried.
        errorDoNotNeedRetry = new HashSet<Integer>();
        errorDoNotNeedRetry.add(SUCCESS);
        errorDoNotNeedRetry.add(ERROR_ARGC);
        errorDoNotNeedRetry.add(ERROR_EOF);
        errorDoNotNeedRetry.add(ERROR_BZ_MEM_NOT_ENOUGH);
    }
    /**
     * 进行合成工作 使用oldRawPath路径 主要是底包 使用patchPath的补丁 合成得到newRawPath文件
     *
     * @param oldRawPath      旧的底包路径
     * @param newRawPath      新的底包路径
     * @param path            patch 补丁文件路径
     * @param backupApkPath   原Apk的备份路径（未使用）
     * @param backApkBlocSize 分配的原Apk内存备份的大小
     */
    public static int patch(String oldRawPath, String newRawPath, String path, String backupApkPath, long backApkBlocSize) {
        // Starting at -1, which is outside the no-retry set, ensures at least one attempt; if
        // every attempt throws, -1 is returned.
        int result = -1;
        int retry = 0;
        // Example: codes 2, 2, 0 return 0 after three calls; 3, 15 stop after two and return 15;
        // 2, 2, 2 return 2.
        while (retry < RETRY_TIMES && !errorDoNotNeedRetry.contains(result)) {
            try {
                String[] cmdView = new String[]{
                        oldRawPath, newRawPath, path,  String.valueOf(backApkBlocSize)
                };
                result = patchNative(cmdView);
            } catch (Throwable e) {
                UpgradeLog.logWarn("upgrade_patch", "patch exception : " + e);
                e.printStackTrace();
            }

            // A thrown call still counts as an attempt and keeps the previous code.
            retry++;
        }

        return result;
    }

    /**
     * Native 执行 合并的工作
     *
     * @param argv 命令数组，格式细节如下：
     * <code>String[] cmdView = new String[] { oldFilePath, newFilePath, patchPath, backupApkBlockSize };</code>
     * @return 返回0表示成功, 其他都是错误码
     */
    private static native int patchNative(String[] argv);

}
