/*
 * Rebuilds a full APK by applying a patch file to the installed app's own APK through PatchTool,
 * reporting start, success and failure through StatReporter4 and UpgradeLog. The source is the APK
 * at the package's sourceDir, and the output goes to the caller's target file, which is returned
 * on success.
 */
package com.nearme.patchtool;

import app.instant.StatReporter4;
import app.instant.UpgradeLog;
import app.instant.UpgradeStatKeys;
import app.instant.UpgradeUtils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 补丁应用 及补丁的合成工作
 */

public class PatchApplier {

    /**
     * 应用补丁 产生全量Apk
     *
     * @param context             应用上下文
     * @param newFullApk          全量文件存放的目标文件
     * @param newPatchFile        增量的补丁文件
     * @return patch后的文件, 失败时为null
     */
    public static File applyPatch(Context context, File newFullApk, File newPatchFile) {
        StatReporter4.reportEvent(UpgradeStatKeys.Patch.START);
        PackageInfo pi = null;
        // If the package is not found, pi stays null and the method returns null with only the
        // start event reported.
        try {
            pi = context.getApplicationContext().getPackageManager().getPackageInfo(UpgradeUtils.getPackageName(context), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null != pi) {
            try {
                File source = new File(pi.applicationInfo.sourceDir);
                // A missing patch file returns null without a failure report.
                if (!newPatchFile.exists()){
                    return  null;
                }
                int patchCode = runNativePatch(source.getAbsolutePath(),
                        newFullApk.getAbsolutePath(),
                        newPatchFile.getAbsolutePath());
                // Any other code, left after PatchTool's retries, is reported with the code as its
                // reason, such as "patchCode : 2", and null is returned.
                if(patchCode==PatchTool.SUCCESS){
                    UpgradeLog.logWarn("upgrade_patch", "patch success !");
                    StatReporter4.report(UpgradeStatKeys.CATEGORY, UpgradeStatKeys.Patch.SUCCESS, new HashMap<String,String>());
                    return newFullApk;
                }else{
                    Map<String,String> params = new HashMap<>();
                    params.put(UpgradeStatKeys.Patch.KEY_REASON, "patchCode : " +
                            String.valueOf(patchCode));
                    StatReporter4.report(UpgradeStatKeys.CATEGORY, UpgradeStatKeys.Patch.FAILED, params);
                    UpgradeLog.logWarn("upgrade_patch", "patch failed : " + patchCode);
                }
            } catch (Exception e) {
                // Exceptions, including a null target or patch file argument, are reported here as
                // failures with their message.
                UpgradeLog.logWarn("upgrade_patch", "patch exception : " + e);
                e.printStackTrace();
                Map<String,String> params = new HashMap<>();
                params.put(UpgradeStatKeys.Patch.KEY_REASON, e.getMessage());
                StatReporter4.report(UpgradeStatKeys.CATEGORY, UpgradeStatKeys.Patch.FAILED, params);
            }
        }
        return null;
    }
    /**
     * 调用native函数 通过PatchTool类来执行合成工作。
     *
     * @param oldRawPath      旧的底包路径
     * @param newRawPath      新的底包路径
     * @param path            patch 补丁文件路径
     */
    private static int runNativePatch(String oldRawPath, String newRawPath,
                                      String path) {
        /**
         * 备份Apk的默认大小 4G=4*1024*1024*1024
         */
        long BACKUP_APK_BLOCKSIZE = 1L << 32;
        // The block size, 2^32 = 4294967296, reaches native code as its decimal string; the backup
        // path is passed empty.
        return PatchTool.patch(oldRawPath, newRawPath, path, "", BACKUP_APK_BLOCKSIZE);
    }
}
