/*
 * A request message built only through setters: the caller's uid, the other side's uid, a package
 * name and a battle id, carried as strings under tags 1 to 4.
 */
package com.heytap.game.instant.battle.proto.game.agora;

import io.protostuff.Tag;

public class AgoraTokenReq {
    @Tag(1)
    private String myUid;

    @Tag(2)
    private String otherUid;

    @Tag(3)
    private String pkg;

    @Tag(4)
    private String battleId;

    public void setMyUid(String myUid) {
        this.myUid = myUid;
    }

    public void setOtherUid(String otherUid) {
        this.otherUid = otherUid;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setBattleId(String battleId) {
        this.battleId = battleId;
    }
}
