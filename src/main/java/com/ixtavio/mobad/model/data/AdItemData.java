package com.ixtavio.mobad.model.data;

import java.util.List;

/**
 * 单条广告: its ids, how long its expose and click count, when it expires, and its materials.
 */
public class AdItemData {
    private String adId;
    private String planId;
    private String requestId;
    private String traceId;
    private String adSource;
    private String transportData;
    private String extraData;
    private String targetPkgName;
    private int exposeValidMinutes;
    private int clickValidMinutes;
    private long expireTime;
    private List<MaterialData> materialDataList;

    public String getAdId() {
        return adId;
    }

    public String getPlanId() {
        return planId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getAdSource() {
        return adSource;
    }

    public String getTransportData() {
        return transportData;
    }

    public String getExtraData() {
        return extraData;
    }

    /**
     * The instant game that a click on this ad opens.
     */
    public String getTargetPkgName() {
        return targetPkgName;
    }

    public int getExposeValidMinutes() {
        return exposeValidMinutes;
    }

    public int getClickValidMinutes() {
        return clickValidMinutes;
    }

    /**
     * Epoch milliseconds after which the ad is not shown.
     */
    public long getExpireTime() {
        return expireTime;
    }

    public List<MaterialData> getMaterialDataList() {
        return materialDataList;
    }
}
