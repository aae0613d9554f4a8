/*
 * Response wrapping a list of RecommendUserInfo entries and an end flag at protostuff tags 1 and
 * 2.
 */
package com.heytap.instant.game.web.proto.recommend;

import io.protostuff.Tag;

import java.util.List;

public class RecommendUserInfoRsp {

    @Tag(1)
    private List<RecommendUserInfo> recommendUserInfos;

    /**
     * Boxed, so it can be null as well as true or false; testing it directly in an if statement
     * throws NullPointerException when it is null.
     */
    @Tag(2)
    private Boolean end;

    public List<RecommendUserInfo> getRecommendUserInfos() {
        return recommendUserInfos;
    }

    public void setRecommendUserInfos(List<RecommendUserInfo> recommendUserInfos) {
        this.recommendUserInfos = recommendUserInfos;
    }

    public Boolean getEnd() {
        return end;
    }

    public void setEnd(Boolean end) {
        this.end = end;
    }

    @Override
    public String toString() {
        return "RecommendUserInfoRsp{" +
                "recommendUserInfos=" + recommendUserInfos +
                ", end=" + end +
                '}';
    }
}
