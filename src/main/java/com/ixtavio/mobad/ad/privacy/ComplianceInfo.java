package com.ixtavio.mobad.ad.privacy;

/**
 * 合规信息: the name and developer of the app an ad downloads, shown beside the ad.
 */
public class ComplianceInfo {

    public final String appName;
    public final String developer;

    public ComplianceInfo(String appName, String developer) {
        this.appName = appName;
        this.developer = developer;
    }
}
