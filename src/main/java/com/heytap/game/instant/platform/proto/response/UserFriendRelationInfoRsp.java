/*
 * Describes how one user relates to another as a protostuff message: oid and foid are user ids,
 * and role encodes foid's relation to oid. All fields are primitives, so unset values arrive as 0.
 */
package com.heytap.game.instant.platform.proto.response;

import io.protostuff.Tag;

public class UserFriendRelationInfoRsp {
    /**
     * 用户ID
     */
    @Tag(1)
    private long oid;
    /**
     * 关系用户ID
     */
    @Tag(2)
    private long foid;
    /**
     * foid对oid的关系
     */
    @Tag(3)
    private int role;

	public long getOid() {
		return oid;
	}

	public void setOid(long oid) {
		this.oid = oid;
	}

	public long getFoid() {
		return foid;
	}

	public void setFoid(long foid) {
		this.foid = foid;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	@Override
	public String toString() {
		return "UserFriendRelationInfoRsp{" +
				"oid=" + oid +
				", foid=" + foid +
				", role=" + role +
				'}';
	}
}
