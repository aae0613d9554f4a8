/*
 * Mutable profile of one player: uid, nickname, avatar URL, signature, country and a robot flag.
 * The accessors only store and return, so the strings start null and robot starts false until set.
 * BattleTeamInfo keeps a list of these for each team.
 */
package app.instant;

public class BattlePlayerInfo {
    private String uid;
    private String nickname;
    private String avatarUrl;
    private String signature;
    private String country;
    private boolean robot;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isRobot() {
        return robot;
    }

    public void setRobot(boolean robot) {
        this.robot = robot;
    }
}
