/*
 * Request message for a batch of APK download tokens: a list of package names plus the detail-page
 * style, download ability and caller package name, under protostuff tags 1 to 4. It has no
 * behaviour beyond accessors and a toString for logging.
 */
package com.heytap.instant.game.web.proto.gamelist.req;

import io.protostuff.Tag;

import java.util.List;

/**
 * The Integer fields stay null unless set, with no default value, so consumers must tell an absent
 * value from zero themselves.
 */
public class ApkBatchDownloadTokenReq {
    /**
     * 下载包名列表
     */
    @Tag(1)
    private List<String> downloadPkgs;
    /**
     * 明暗详情页样式
     */
    @Tag(2)
    private Integer detailStyle;
    /**
     * 下载能力
     */
    @Tag(3)
    private Integer downloadAbility;

    /**
     *  当前接口调用者包名
     */
    @Tag(4)
    private String srcPkg;

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned reference
     * alter this request.
     */
    public List<String> getDownloadPkgs() {
        return downloadPkgs;
    }

    public void setDownloadPkgs(List<String> downloadPkgs) {
        this.downloadPkgs = downloadPkgs;
    }

    public Integer getDetailStyle() {
        return detailStyle;
    }

    public void setDetailStyle(Integer detailStyle) {
        this.detailStyle = detailStyle;
    }

    public Integer getDownloadAbility() {
        return downloadAbility;
    }

    public void setDownloadAbility(Integer downloadAbility) {
        this.downloadAbility = downloadAbility;
    }

    public String getSrcPkg() {
        return srcPkg;
    }

    public void setSrcPkg(String srcPkg) {
        this.srcPkg = srcPkg;
    }

    @Override
    public String toString() {
        return "ApkBatchDownloadTokenReq{" +
                "downloadPkgs=" + downloadPkgs +
                ", detailStyle=" + detailStyle +
                ", downloadAbility=" + downloadAbility +
                ", srcPkg='" + srcPkg + '\'' +
                '}';
    }
}
