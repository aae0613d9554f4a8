/*
 * Paging request for one rank tab, giving rank id, page number and page size under protostuff tags
 * 1 to 3, plus a fixed-format signing string.
 */
package com.heytap.instant.game.web.proto.gamelist.req;

import io.protostuff.Tag;

public class RankTabReq {

    /**
     * 分类ID
     */
    @Tag(1)
    private Integer rankId;

    /**
     * 分页页码
     */
    @Tag(2)
    private Integer pageNo;

    /**
     * 每页条数
     */
    @Tag(3)
    private Integer size;

    public Integer getRankId() {
        return rankId;
    }

    public void setRankId(Integer rankId) {
        this.rankId = rankId;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    /**
     * Builds the signing string with keys in the fixed order pageNo, rankId, size. For pageNo 2,
     * rankId 7 and size 20 it yields pageNo=2&rankId=7&size=20, and an unset value is written as
     * the text null.
     */
    public String getSignContent() {
        return "pageNo=" + pageNo + "&rankId=" + rankId + "&size=" + size;
    }

    @Override
    public String toString() {
        return "RankTabReq{" +
                "rankId=" + rankId +
                ", pageNo=" + pageNo +
                ", size=" + size +
                '}';
    }
}
