package com.ixtavio.mobad.model.data;

import java.util.List;

/**
 * 广告响应数据: the ads answered for one request and the rules that come with them.
 */
public class AdData {
    private String requestId;
    private int creativeType;
    private int refreshFlag;
    private int exposeValidMinutes;
    private int clickValidMinutes;
    private List<AdItemData> adItemDataList;

    public String getRequestId() {
        return requestId;
    }

    public int getCreativeType() {
        return creativeType;
    }

    /**
     * 1 when the ad now shown must not be replaced by a newer load.
     */
    public int getRefreshFlag() {
        return refreshFlag;
    }

    public int getExposeValidMinutes() {
        return exposeValidMinutes;
    }

    public int getClickValidMinutes() {
        return clickValidMinutes;
    }

    public List<AdItemData> getAdItemDataList() {
        return adItemDataList;
    }
}
