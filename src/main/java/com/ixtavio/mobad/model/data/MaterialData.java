package com.ixtavio.mobad.model.data;

import java.util.List;

/**
 * 广告素材: what an ad shows (title, description, icon and image files) and the urls that monitor
 * its exposure and close.
 */
public class MaterialData {
    private String materialId;
    private int creativeType;
    private String title;
    private String desc;
    private List<MaterialFileData> iconFileList;
    private List<MaterialFileData> materialFileList;
    private List<String> exposeMonitorUrls;
    private List<String> closeMonitorUrls;
    private String reportData;

    public String getMaterialId() {
        return materialId;
    }

    public int getCreativeType() {
        return creativeType;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public List<MaterialFileData> getIconFileList() {
        return iconFileList;
    }

    public List<MaterialFileData> getMaterialFileList() {
        return materialFileList;
    }

    public List<String> getExposeMonitorUrls() {
        return exposeMonitorUrls;
    }

    public List<String> getCloseMonitorUrls() {
        return closeMonitorUrls;
    }

    /**
     * What the ad server asks to get back when this material is shown.
     */
    public String getReportData() {
        return reportData;
    }
}
