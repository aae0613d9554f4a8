/*
 * Asks to start matching for the players of one table. It names the scene, play ID, package name
 * and a game-defined match type, and lists the members who enter matching together. Its first four
 * fields use the same names and tags 1 to 4 as CancelMatchReq. All values are stored without
 * checks.
 */
package com.heytap.game.instant.battle.proto.match;

import io.protostuff.Tag;

import java.util.List;

/**
 * 开始匹配请求参数
 */
public class StartMatchReq {

    /**
     *      匹配场景（游戏定义，比如对局取消、重新匹配）
     */
    @Tag(1)
    private int matchScene;

    /**
     *      sceneId（游戏定义，比如桌子id）
     */
    @Tag(2)
    private String sceneId;

    /**
     *      游戏自定义参数
     */
    @Tag(3)
    private String gamePlayId;

    /**
     *      分发返回包名
     */
    @Tag(4)
    private String pkgName;

    /**
     *      匹配类型（游戏定义）
     */
    @Tag(5)
    private int matchType;

    /**
     *      本桌参与匹配的玩家(支持一桌多个玩家跟其他桌匹配)
     */
    @Tag(6)
    private List<MatchMemberInfo> members;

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

    /**
     * matchType and matchScene default to 0 when unset, and this class defines no meaning for any
     * of their values.
     */
    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this request; it is null until
     * set.
     */
    public List<MatchMemberInfo> getMembers() {
        return members;
    }

    public void setMembers(List<MatchMemberInfo> members) {
        this.members = members;
    }

    @Override
    public String toString() {
        return "StartMatchReq{" +
                "matchScene=" + matchScene +
                ", sceneId='" + sceneId + '\'' +
                ", gamePlayId='" + gamePlayId + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", matchType=" + matchType +
                ", members=" + members +
                '}';
    }
}
