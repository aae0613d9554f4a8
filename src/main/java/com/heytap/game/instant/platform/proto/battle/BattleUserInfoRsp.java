/*
 * Protostuff response that holds two identifier strings, oid and fOid, and an int relation, with
 * plain accessors.
 */
package com.heytap.game.instant.platform.proto.battle;

import io.protostuff.Tag;

public class BattleUserInfoRsp {

    @Tag(1)
    private String oid;

    @Tag(2)
    private String fOid;

    /**
     * relation is a primitive int, so an unset value reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    @Tag(3)
    private int relation;

    @Override
    public String toString() {
        return "BattleUserInfoRsp{" +
                "oid=" + oid +
                ", fOid=" + fOid +
                ", relation=" + relation +
                '}';
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getfOid() {
        return fOid;
    }

    public void setfOid(String fOid) {
        this.fOid = fOid;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }
}
