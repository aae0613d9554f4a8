package com.ixtavio.mobad.service;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.cmn.func.util.AdClickArea;

import java.util.Map;

/**
 * The SDK's own event reports (expose, click, blocked refresh). The ad platform's statistics server
 * is not part of this build, so each report is written to the log.
 */
public final class ReportService {

    private static final String TAG = "ReportService";
    private static final ReportService INSTANCE = new ReportService();

    private ReportService() {
    }

    public static ReportService getInstance() {
        return INSTANCE;
    }

    public void reportExpose(String posId, String adId) {
        LogTool.i(TAG, "expose posId=" + posId + ", adId=" + adId);
    }

    public void reportClick(String posId, String adId, boolean validClick, AdClickArea clickArea, Map<String, String> extra) {
        LogTool.i(TAG, "click posId=" + posId + ", adId=" + adId + ", valid=" + validClick + ", area=" + clickArea + ", extra=" + extra);
    }

    /**
     * A newer load was dropped because the shown ad must not be refreshed.
     */
    public void report(String posId, int adType, String adId, String planId, String materialId, String transportData,
                       String extraData) {
        LogTool.i(TAG, "refresh blocked posId=" + posId + ", adType=" + adType + ", adId=" + adId + ", planId=" + planId
                + ", materialId=" + materialId + ", " + transportData + ", " + extraData);
    }
}
