/*
 * Describes which match to cancel and for whom: a scene number and scene ID, a play ID, a package
 * name, the match ID and a list of user IDs. The class only holds and prints these values and
 * checks none of them. Any rule on which fields must be present lies with the code that builds or
 * handles the message. Protostuff identifies each field on the wire by tags 1 to 6.
 */
package com.heytap.game.instant.battle.proto.match;

import io.protostuff.Tag;

import java.util.List;

/**
 * 取消匹配请求参数
 */
public class CancelMatchReq {

    /**
     * 匹配场景（游戏定义，比如对局取消、重新匹配）
     */
    @Tag(1)
    private int matchScene;

    /**
     * sceneId（游戏定义，比如桌子id）
     */
    @Tag(2)
    private String sceneId;

    /**
     * 游戏自定义参数
     */
    @Tag(3)
    private String gamePlayId;

    /**
     * 分发返回包名
     */
    @Tag(4)
    private String pkgName;

    /**
     * 取消匹配的匹配ID
     */
    @Tag(5)
    private String matchId;
    /**
     * 要取消匹配的用户ID列表
     */
    @Tag(6)
    private List<String> uids;

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this request; it
     * is null until a list is set.
     */
    public List<String> getUids() {
        return uids;
    }

    public void setUids(List<String> uids) {
        this.uids = uids;
    }

    public int getMatchScene() {
        return matchScene;
    }

    public void setMatchScene(int matchScene) {
        this.matchScene = matchScene;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getGamePlayId() {
        return gamePlayId;
    }

    public void setGamePlayId(String gamePlayId) {
        this.gamePlayId = gamePlayId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    @Override
    public String toString() {
        return "CancelMatchReq{" +
                "matchScene=" + matchScene +
                ", sceneId='" + sceneId + '\'' +
                ", gamePlayId='" + gamePlayId + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", matchId='" + matchId + '\'' +
                ", uids=" + uids +
                '}';
    }
}
