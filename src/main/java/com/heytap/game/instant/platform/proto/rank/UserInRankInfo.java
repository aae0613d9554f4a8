/*
 * Represents one user's entry on a leaderboard: platform user info, a game-info string, a list of
 * stored key/value pairs, the uid and the score parameters. RankInfoRsp holds a list of these, and
 * UserInRankInfoRsp wraps a single one. Wire order comes from the @Tag numbers, not from the order
 * of the accessors below.
 */
package com.heytap.game.instant.platform.proto.rank;

import io.protostuff.Tag;

import java.util.List;

public class UserInRankInfo {
    /**
     * 平台用户信息
     */
    @Tag(1)
    private UserInfo platUserInfo;
    /**
     * 用户游戏信息
     */
    @Tag(2)
    private String userGameInfo;
    /**
     * storageInfoList
     */
    @Tag(3)
    private List<StorageInfo> storageInfoList;
    /**
     * uid
     */
    @Tag(4)
    private String uid;
    /**
     * Integer list; may be null when no score parameters are sent.
     */
    @Tag(5)
    private List<Integer> scoreParam;

    public String getUserGameInfo() {
        return userGameInfo;
    }

    public void setUserGameInfo(String userGameInfo) {
        this.userGameInfo = userGameInfo;
    }

    public UserInfo getPlatUserInfo() {
        return platUserInfo;
    }

    public void setPlatUserInfo(UserInfo platUserInfo) {
        this.platUserInfo = platUserInfo;
    }

    public List<StorageInfo> getStorageInfoList() {
        return storageInfoList;
    }

    public void setStorageInfoList(List<StorageInfo> storageInfoList) {
        this.storageInfoList = storageInfoList;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public List<Integer> getScoreParam() {
        return scoreParam;
    }

    public void setScoreParam(List<Integer> scoreParam) {
        this.scoreParam = scoreParam;
    }

    @Override
    public String toString() {
        return "UserInRankInfo{" +
                "platUserInfo=" + platUserInfo +
                ", userGameInfo='" + userGameInfo + '\'' +
                ", storageInfoList=" + storageInfoList +
                ", uid='" + uid + '\'' +
                ", scoreParam=" + scoreParam +
                '}';
    }
}
