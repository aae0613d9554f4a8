/*
 * Request to start matchmaking for a whole team: package name, region, platform code, activity id,
 * reward rule and the member list, serialized by protostuff under tags 1 to 6. It shares
 * MatchReq's fields except gameId and adds a list of TeamMember entries.
 */
package com.heytap.game.instant.platform.proto.request;

import com.heytap.game.instant.platform.proto.common.TeamMember;

import io.protostuff.Tag;

import java.util.List;

public class StartMatchTeamReq {

    //游戏包名
    @Tag(1)
    private String pkgName;

    // 地区，region的值为"SEA"、"ID"、"US"、"RU"，未传时默认为"SEA"
    @Tag(2)
    private String region;

    //平台  9前缀填:opaas  8前缀填:quick
    @Tag(3)
    private String platCode;

    //活动id
    @Tag(4)
    private String activityId;

    //默认撮合规则：派奖为0-全员派奖 1- 赢者通吃。默认为 0 。 传 1-全胜  0-其他
    @Tag(5)
    private int rule;

    //队伍成员列表
    @Tag(6)
    private List<TeamMember> memberList;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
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

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * rule is a primitive int, so leaving it unset sends 0, the default named in its field
     * comment.
     */
    public int getRule() {
        return rule;
    }

    public void setRule(int rule) {
        this.rule = rule;
    }

    /**
     * The member list is stored and returned as given, with no copy, so editing it outside changes
     * this request; an unset list is null, not empty.
     */
    public List<TeamMember> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<TeamMember> memberList) {
        this.memberList = memberList;
    }

    @Override
    public String toString() {
        return "StartMatchTeamReq{" +
                "pkgName='" + pkgName + '\'' +
                ", region='" + region + '\'' +
                ", platCode='" + platCode + '\'' +
                ", activityId='" + activityId + '\'' +
                ", rule=" + rule +
                ", memberList=" + memberList +
                '}';
    }
}
