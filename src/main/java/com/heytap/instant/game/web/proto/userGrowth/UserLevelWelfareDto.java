/*
 * Describes one level entry for a user. It holds the user's name, avatar, level and growth value,
 * and for the next level its number, name, nickname, required growth, welfare list, achieved flag
 * and the two badge pictures. All twelve fields are tagged 1 to 12 for protostuff, and because
 * they are wrappers, strings or lists, any field left unset stays null. Setters keep the reference
 * they are given and getters return it, so changing the returned welfare list changes this object
 * too.
 */
package com.heytap.instant.game.web.proto.userGrowth;

import io.protostuff.Tag;

import java.util.List;

public class UserLevelWelfareDto {

    /** 用户名称**/
    @Tag(value = 1)
    private String userName;

    /** 用户头像**/
    @Tag(value = 2)
    private String avatar;

    /** 用户等级**/
    @Tag(value = 3)
    private Integer userLevel;

    /** 用户考核成长值**/
    @Tag(value = 4)
    private Long userRelativeGrowthValue;

    /** 下个等级等级值**/
    @Tag(value = 5)
    private Integer level;

    /** 下个等级等级名称**/
    @Tag(value = 6)
    private String levelName;

    /** 下个等级等级昵称**/
    @Tag(value = 7)
    private String levelNickName;

    /** 解锁下个等级所需累计成长值**/
    @Tag(value = 8)
    private Long needGrowth;

    /** 福利列表**/
    @Tag(value = 9)
    private List<WelfareDto> welfares;


    /** 是否达成等级 **/
    @Tag(value = 10)
    private Boolean achieveLevel;

    /** 解锁徽章图片 **/
    @Tag(value = 11)
    private String unlockPicture;


    /** 未解锁徽章图片 **/
    @Tag(value = 12)
    private String lockPicture;


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * userLevel is the user's own level while level belongs to the next level. This class keeps
     * them as separate values and never checks one against the other.
     */
    public Integer getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(Integer userLevel) {
        this.userLevel = userLevel;
    }

    public Long getUserRelativeGrowthValue() {
        return userRelativeGrowthValue;
    }

    public void setUserRelativeGrowthValue(Long userRelativeGrowthValue) {
        this.userRelativeGrowthValue = userRelativeGrowthValue;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getLevelNickName() {
        return levelNickName;
    }

    public void setLevelNickName(String levelNickName) {
        this.levelNickName = levelNickName;
    }

    /**
     * needGrowth is the running total required for the next level, measured against
     * userRelativeGrowthValue. No gap between the two is computed here.
     */
    public Long getNeedGrowth() {
        return needGrowth;
    }

    public void setNeedGrowth(Long needGrowth) {
        this.needGrowth = needGrowth;
    }

    public List<WelfareDto> getWelfares() {
        return welfares;
    }

    public void setWelfares(List<WelfareDto> welfares) {
        this.welfares = welfares;
    }

    /**
     * A Boolean wrapper, so besides true and false it can be null when never set.
     */
    public Boolean getAchieveLevel() {
        return achieveLevel;
    }

    public void setAchieveLevel(Boolean achieveLevel) {
        this.achieveLevel = achieveLevel;
    }

    public String getUnlockPicture() {
        return unlockPicture;
    }

    public void setUnlockPicture(String unlockPicture) {
        this.unlockPicture = unlockPicture;
    }

    public String getLockPicture() {
        return lockPicture;
    }

    public void setLockPicture(String lockPicture) {
        this.lockPicture = lockPicture;
    }

    /**
     * Prints all twelve fields, with the welfare list shown through its own toString.
     */
    @Override
    public String toString() {
        return "UserLevelWelfareDto{" +
                "userName='" + userName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", userLevel=" + userLevel +
                ", userRelativeGrowthValue=" + userRelativeGrowthValue +
                ", level=" + level +
                ", levelName='" + levelName + '\'' +
                ", levelNickName='" + levelNickName + '\'' +
                ", needGrowth=" + needGrowth +
                ", welfares=" + welfares +
                ", achieveLevel=" + achieveLevel +
                ", unlockPicture='" + unlockPicture + '\'' +
                ", lockPicture='" + lockPicture + '\'' +
                '}';
    }
}
