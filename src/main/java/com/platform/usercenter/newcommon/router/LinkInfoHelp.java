package com.platform.usercenter.newcommon.router;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.platform.usercenter.proxy.entity.LinkDataAccount;

/**
 * Resolves the server's links for this device.
 */
public final class LinkInfoHelp {

    private LinkInfoHelp() {
    }

    /**
     * The first way of the link that works here: an app page only when its package is installed,
     * a web page always. Null when none works.
     */
    public static LinkInfo getLinkInfoFromAccount(Context context, LinkDataAccount link) {
        if (link == null || link.linkDetail == null) {
            return null;
        }
        for (LinkDataAccount.LinkDetail detail : link.linkDetail) {
            if (detail == null || TextUtils.isEmpty(detail.linkUrl)) {
                continue;
            }
            if (LinkInfo.TYPE_NATIVE.equals(detail.linkType)) {
                if (isInstalled(context, detail.packageName)) {
                    return new LinkInfo(detail.linkType, detail.linkUrl, detail.packageName);
                }
            } else if (LinkInfo.TYPE_WEB.equals(detail.linkType) || LinkInfo.TYPE_LOCAL_WEB.equals(detail.linkType)) {
                return new LinkInfo(detail.linkType, detail.linkUrl, detail.packageName);
            }
        }
        return null;
    }

    private static boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
