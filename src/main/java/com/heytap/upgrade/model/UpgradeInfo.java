package com.heytap.upgrade.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The new version the check found: upgradeFlag is the kind of upgrade (1 means none to
 * download), versionCode the new version, and the urls and md5s of the whole apk and of the
 * patch from the installed version.
 */
public class UpgradeInfo {

    public int upgradeFlag;

    public int versionCode;

    public String apkUrl = "";

    public String apkMd5 = "";

    public String patchUrl = "";

    public String patchMd5 = "";

    @Override
    public String toString() {
        return "UpgradeInfo:{upgrade_flag:" + upgradeFlag + ", " +
                "version_code:" + versionCode + ", " +
                "apk_url:" + apkUrl + ", " +
                "apk_md5:" + apkMd5 + ", " +
                "patch_url:" + patchUrl + ", " +
                "patch_md5:" + patchMd5 + "}";
    }

    /**
     * The parameters that go with every later upgrade statistic.
     */
    public Map<String, String> toStatMap() {
        Map<String, String> statParams = new HashMap<>();
        statParams.put("upgrade_flag", String.valueOf(upgradeFlag));
        statParams.put("new_version_code", String.valueOf(versionCode));
        statParams.put("is_patch", String.valueOf(patchUrl != null && !patchUrl.isEmpty()));
        return statParams;
    }
}
