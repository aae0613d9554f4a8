/*
 * Guest-login request naming a game package, two device ids and an optional priority id,
 * serialized by protostuff under tags 1 to 4.
 */
package com.heytap.game.instant.platform.proto.request;

import io.protostuff.Tag;

public class TouristLoginReq {

    // 游戏包名
    @Tag(1)
    private String packageName;
    // 设备号1
    @Tag(2)
    private String firstDevId;
    // 设备号2
    @Tag(3)
    private String secondDevId;

    // 优先下发id
    @Tag(4)
    private Integer priorityId;

    public String getFirstDevId() {
        return firstDevId;
    }

    public void setFirstDevId(String firstDevId) {
        this.firstDevId = firstDevId;
    }

    public String getSecondDevId() {
        return secondDevId;
    }

    public void setSecondDevId(String secondDevId) {
        this.secondDevId = secondDevId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * priorityId is an Integer, so it may be null when not sent; unboxing it into an int would
     * then throw.
     */
    public Integer getPriorityId() {
        return priorityId;
    }

    public void setPriorityId(Integer priorityId) {
        this.priorityId = priorityId;
    }

    @Override
    public String toString() {
        // Both device ids are printed in full, quoted, along with the package name and priority
        // id.
        return "TouristLoginReq{" +
                "packageName='" + packageName + '\'' +
                ", firstDevId='" + firstDevId + '\'' +
                ", secondDevId='" + secondDevId + '\'' +
                ", priorityId=" + priorityId +
                '}';
    }
}
