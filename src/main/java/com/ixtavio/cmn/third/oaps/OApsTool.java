package com.ixtavio.cmn.third.oaps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.an.syssvc.pkg.PkgMgrTool;
import com.ixtavio.cmn.biz.ext.PkgNameTool;

/**
 * Opens pages of the device's app store.
 */
public final class OApsTool {
    private static final String TAG = "OApsTool";

    /**
     * Opens the app store's download page of the package. True when the page was started; false
     * when no app store shows it.
     */
    public static boolean launchMarketDownloadPage(Context context, String pkgName, String targetApkName, String deepLink, String apkUrl) {
        LogTool.d(TAG, "launchMarketDownloadPage pkgName=" + pkgName + ", targetApkName=" + targetApkName
                + ", deepLink=" + deepLink + ", apkUrl=" + apkUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
        intent.setPackage(PkgNameTool.getMarketName(context));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!PkgMgrTool.isActivityExists(context, intent)) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
