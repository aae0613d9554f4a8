/*
 * Returns one user's standing across several game leaderboards as a list of UserGameRankInfo, one
 * per game, plus a free-form extra string. The list stays null unless it is set.
 */
package com.heytap.game.instant.platform.proto.rank;

import io.protostuff.Tag;

import java.util.List;

public class UserInRanksInfoRsp {
    /**
     * 用户排行榜信息集合
     */
    @Tag(1)
    private List<UserGameRankInfo> userGameRankInfos;
    /**
     * Uninterpreted string passed through with the list.
     */
    @Tag(2)
    private String extra;

    public List<UserGameRankInfo> getUserGameRankInfos() {
        return userGameRankInfos;
    }

    public void setUserGameRankInfos(List<UserGameRankInfo> userGameRankInfos) {
        this.userGameRankInfos = userGameRankInfos;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "UserInRanksInfoRsp{" +
                "userGameRankInfos=" + userGameRankInfos +
                ", extra='" + extra + '\'' +
                '}';
    }
}
