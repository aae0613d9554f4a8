/*
 * Wraps one page of daily recommendation entries together with an end flag, serialized under
 * protostuff tags 1 and 2.
 */
package com.heytap.instant.game.web.proto.dailyRecommend;

import io.protostuff.Tag;

import java.util.List;

public class DailyRecommendRsp {

    @Tag(1)
    private List<DailyRecommendDto> dailyRecommendDtos;

    @Tag(2)
    private boolean end;

    public List<DailyRecommendDto> getDailyRecommendDtos() {
        return dailyRecommendDtos;
    }

    public void setDailyRecommendDtos(List<DailyRecommendDto> dailyRecommendDtos) {
        this.dailyRecommendDtos = dailyRecommendDtos;
    }

    /**
     * end is a primitive that defaults to false, so a response built without calling setEnd reads
     * as not ended.
     */
    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    @Override
    public String toString() {
        return "DailyRecommendRsp{" +
                "dailyRecommendDtos=" + dailyRecommendDtos +
                ", end=" + end +
                '}';
    }
}
