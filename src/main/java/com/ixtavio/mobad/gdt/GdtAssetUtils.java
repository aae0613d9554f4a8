package com.ixtavio.mobad.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.logan.LogTool;

import org.json.JSONObject;

/**
 * The assets of GDT's download ads: the permission texts, and the apk info of an offered app,
 * both read through {@link ApkInfoParser}.
 */
public class GdtAssetUtils {

    /**
     * What a download ad tells of the app it offers.
     */
    public static class ApkInfo {
        public String appName;
        public String developer;
        public String title;
        public String description;
    }

    /**
     * Reads the permission texts once, so the first apk info needs no asset read.
     */
    public static void preloadAssets(Context context) {
        ApkInfoParser.getPermissionDesc(context);
    }

    /**
     * @return null when there is no url, or the answer is empty, not "ret" 0 or without "data"
     */
    public static ApkInfo fetchApkInfo(Context context, String apkInfoUrl) {
        if (context == null || TextUtils.isEmpty(apkInfoUrl)) {
            return null;
        }
        String json = ApkInfoParser.fetchApkInfoJson(context.getApplicationContext(), apkInfoUrl);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONObject data = root.optJSONObject("data");
            if (root.optInt("ret", -1) != 0 || data == null) {
                return null;
            }
            ApkInfo info = new ApkInfo();
            info.appName = data.optString("appName");
            info.developer = data.optString("authorName");
            info.title = info.appName;
            info.description = data.optString("description");
            return info;
        } catch (Exception e) {
            LogTool.i("GdtAssetUtils", "", e);
            return null;
        }
    }
}
