/*
 * Reports a change to an apply status as a protostuff message: the record id and fOid, a message
 * text, the status and a change result as ints, and the resulting IMFriendInfo. The two ids, the
 * text and the friend info are references that may be null. status and changeResult are primitives
 * that read 0 when unset.
 */
package com.heytap.game.instant.platform.proto.response;

import com.heytap.game.instant.platform.proto.common.IMFriendInfo;

import io.protostuff.Tag;

public class IMChangeApplyStatusRsp {

    @Tag(1)
    private Long id;

    @Tag(2)
    private Long fOid;

    @Tag(3)
    private String msg;

    @Tag(4)
    private int status;

    /**
     * Primitive int, so it returns 0 both when never set and when 0 is set explicitly. Callers
     * cannot tell the two cases apart from this object.
     */
    @Tag(5)
    private int changeResult;

    @Tag(6)
    private IMFriendInfo friendInfo;

    @Override
    public String toString() {
        return "IMChangeApplyStatusRsp{" +
                "id=" + id +
                ", fOid=" + fOid +
                ", msg='" + msg + '\'' +
                ", status=" + status +
                ", changeResult=" + changeResult +
                ", friendInfo=" + friendInfo +
                '}';
    }

    public int getChangeResult() {
        return changeResult;
    }

    public void setChangeResult(int changeResult) {
        this.changeResult = changeResult;
    }

    public IMFriendInfo getFriendInfo() {
        return friendInfo;
    }

    public void setFriendInfo(IMFriendInfo friendInfo) {
        this.friendInfo = friendInfo;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getfOid() {
        return fOid;
    }

    public void setfOid(Long fOid) {
        this.fOid = fOid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
