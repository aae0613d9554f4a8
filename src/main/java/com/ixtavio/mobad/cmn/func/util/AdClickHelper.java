/*
 * Formats each report of a game ad (expose, click, close or error) as one info line under a single
 * log tag, and sends nothing anywhere. The methods are static and share no state, so they can be
 * called in any order.
 */
package com.ixtavio.mobad.cmn.func.util;

import android.content.Context;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;

import java.util.Map;

/**
 * Expose, close and error reports of the game ads to the ad platform, which is not part of this
 * build: each report is written to the log.
 */
public final class AdClickHelper {

    private static final String TAG = "AdClickHelper";

    /**
     * Private so the class is only used through its static methods.
     */
    private AdClickHelper() {
    }

    /**
     * @param validExpose whether the expose came within the ad's expose window
     */
    public static void reportExpose(Context context, String posId, AdItemData adItemData, MaterialData materialData,
                                    boolean validExpose, Map<String, String> extra) {
        // A null materialData is printed as materialId=null, but adItemData is dereferenced and
        // must not be null.
        LogTool.i(TAG, "expose posId=" + posId + ", adId=" + adItemData.getAdId() + ", materialId="
                + (materialData == null ? null : materialData.getMaterialId()) + ", valid=" + validExpose + ", extra=" + extra);
    }

    public static void reportClick(Context context, String posId, boolean validClick, AdData adData,
                                   MaterialData materialData, Map<String, String> extra) {
        // A click names the ad by its request id from adData rather than by an ad id; adData must
        // not be null.
        LogTool.i(TAG, "click posId=" + posId + ", requestId=" + adData.getRequestId() + ", materialId="
                + (materialData == null ? null : materialData.getMaterialId()) + ", valid=" + validClick + ", extra=" + extra);
    }

    public static void reportClose(Context context, String posId, boolean validClick, AdItemData adItemData,
                                   MaterialData materialData, Map<String, String> extra) {
        // Here validClick is printed as the close's valid flag.
        LogTool.i(TAG, "close posId=" + posId + ", adId=" + adItemData.getAdId() + ", materialId="
                + (materialData == null ? null : materialData.getMaterialId()) + ", valid=" + validClick + ", extra=" + extra);
    }

    public static void reportError(Context context, String event, String posId, String adId, String code, String msg,
                                   Map<String, String> extra) {
        // The code arrives already as a String, and extra prints through its toString, or "null".
        LogTool.i(TAG, "error " + event + " posId=" + posId + ", adId=" + adId + ", code=" + code + ", msg=" + msg
                + ", extra=" + extra);
    }
}
