/*
 * Request carrying a token and package, the caller's own uid, another uid and a battle id. The
 * caller sets each field and protostuff serializes them by tag.
 */
package com.heytap.instant.game.web.proto.ovoice;

import io.protostuff.Tag;

public class OVoiceByTokenReq {
    @Tag(1)
    private String token;

    @Tag(2)
    private String pkg;

    /**
     * Uids travel as strings here, not numbers.
     */
    @Tag(3)
    private String myUid;

    @Tag(4)
    private String otherUid;

    @Tag(5)
    private String battleId;

    public void setToken(String token) {
        this.token = token;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setMyUid(String myUid) {
        this.myUid = myUid;
    }

    public void setOtherUid(String otherUid) {
        this.otherUid = otherUid;
    }

    public void setBattleId(String battleId) {
        this.battleId = battleId;
    }

    /**
     * Prints all five fields for logging, the token included.
     */
    @Override
    public String toString() {
        return "OVoiceByTokenReq{" +
                "token='" + token + '\'' +
                ", pkg='" + pkg + '\'' +
                ", myUid='" + myUid + '\'' +
                ", otherUid='" + otherUid + '\'' +
                ", battleId='" + battleId + '\'' +
                '}';
    }
}
