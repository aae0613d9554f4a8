/*
 * Holds one application record as protostuff tags 1 to 8: an id, an fOid, an int status, a read
 * flag, an IMFriendInfo, a creation time, a myApply int and a recentGame string. id, fOid and
 * ctime are boxed Long and can be null. status, myApply and readFlg are primitives that read 0 or
 * false when unset.
 */
package com.heytap.game.instant.platform.proto.common;

import io.protostuff.Tag;

public class IMApplyInfo {

    @Tag(1)
    private Long id;

    @Tag(2)
    private Long fOid;

    @Tag(3)
    private int status;

    /**
     * The boolean accessors are isReadFlg and setReadFlg, so bean tools see a property named
     * readFlg.
     */
    @Tag(4)
    private boolean readFlg;

    @Tag(5)
    private IMFriendInfo userInfo;

    @Tag(6)
    private Long ctime;

    /**
     * An int, not a boolean. The values it may take are not defined in this class.
     */
    @Tag(7)
    private int myApply;

    @Tag(8)
    private String recentGame;

    public boolean isReadFlg() {
        return readFlg;
    }

    public void setReadFlg(boolean readFlg) {
        this.readFlg = readFlg;
    }

    public Long getCtime() {
        return ctime;
    }

    public void setCtime(Long ctime) {
        this.ctime = ctime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The accessors getfOid and setfOid keep the field's lowercase first letter.
     */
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

    public IMFriendInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(IMFriendInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        return "IMApplyInfo{" +
                "id=" + id +
                ", fOid=" + fOid +
                ", status=" + status +
                ", readFlg=" + readFlg +
                ", userInfo=" + userInfo +
                ", ctime=" + ctime +
                ", myApply=" + myApply +
                ", recentGame='" + recentGame + '\'' +
                '}';
    }

    /**
     * The accessors for tags 7 and 8 come after toString, which already prints both fields.
     */
    public int getMyApply() {
        return myApply;
    }

    public void setMyApply(int myApply) {
        this.myApply = myApply;
    }

    public String getRecentGame() {
        return recentGame;
    }

    public void setRecentGame(String recentGame) {
        this.recentGame = recentGame;
    }
}
