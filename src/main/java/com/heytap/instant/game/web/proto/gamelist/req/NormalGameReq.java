/*
 * Paging request for a ranked game list. rankId selects the list and start and size give the
 * window, sent with region, platform code, rank version, a check flag and the client version code
 * under protostuff tags 1 to 8.
 */
package com.heytap.instant.game.web.proto.gamelist.req;

import io.protostuff.Tag;

/**
 * 常规的游戏列表请求类
 *
 */
public class NormalGameReq {

    /**
     * rankId is an Integer and stays null when not set, unlike the primitive start and size.
     */
    @Tag(1)
    private Integer rankId;

    /**
     * start and size are primitives, so an unset request carries start 0 and size 0. Callers must
     * set size explicitly.
     */
    @Tag(2)
    private int start;

    @Tag(3)
    private int size;

    @Tag(4)
    private String region;

    @Tag(5)
    private String platCode;

    @Tag(6)
    private String rankVersion;

    /**
     * isCheck defaults to true and is turned off only through setCheck(false). Because the field
     * is named isCheck, its bean accessors are isCheck and setCheck.
     */
    @Tag(7)
    private boolean isCheck = true;

    /**
     * Defaults to 0L, so an unset version reads as 0 rather than null.
     */
    @Tag(8)
    private Long clientVersionCode = 0L;

    public Integer getRankId() {
		return rankId;
	}

	public void setRankId(Integer rankId) {
		this.rankId = rankId;
	}

	public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPlatCode() {
        return platCode;
    }

    public void setPlatCode(String platCode) {
        this.platCode = platCode;
    }

    public String getRankVersion() {
        return rankVersion;
    }

    public void setRankVersion(String rankVersion) {
        this.rankVersion = rankVersion;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public Long getClientVersionCode() {
        return clientVersionCode;
    }

    public void setClientVersionCode(Long clientVersionCode) {
        this.clientVersionCode = clientVersionCode;
    }

    @Override
    public String toString() {
        return "NormalGameReq{" +
                "rankId=" + rankId +
                ", start=" + start +
                ", size=" + size +
                ", region='" + region + '\'' +
                ", platCode='" + platCode + '\'' +
                ", rankVersion='" + rankVersion + '\'' +
                ", isCheck=" + isCheck +
                ", clientVersionCode=" + clientVersionCode +
                '}';
    }
}
