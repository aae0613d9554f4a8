/*
 * Returns the user's current level name, growth value, next level, the growth needed to reach it
 * and a level nickname, as five protostuff fields tagged 1 to 5. Every field is a string or a
 * nullable wrapper, and the accessors only store and return them.
 */
package com.heytap.instant.game.web.proto.userGrowth;

import io.protostuff.Tag;

/**
 * 用户等级相关响应
 */
public class UserLevelRsp {

    /**  用户当前等级等级编号  **/
    @Tag(value = 1)
    private String levelName;

    /**  用户成长值  **/
    @Tag(value = 2)
    private Long userGrowth;

    /**  当前等级下一等级值  **/
    @Tag(value = 3)
    private String nextLevel;

    /**  当前等级升级所需成长值  **/
    @Tag(value = 4)
    private Long nextLevelNeedGrowth;

    /**  等级昵称  **/
    @Tag(value = 5)
    private String levelNickName;

    /**
     * The nickname accessors come first, but protostuff keys fields by tag, so their place in the
     * class has no effect on encoding.
     */
    public String getLevelNickName() {
        return levelNickName;
    }

    public void setLevelNickName(String levelNickName) {
        this.levelNickName = levelNickName;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public Long getUserGrowth() {
        return userGrowth;
    }

    public void setUserGrowth(Long userGrowth) {
        this.userGrowth = userGrowth;
    }

    public String getNextLevel() {
        return nextLevel;
    }

    public void setNextLevel(String nextLevel) {
        this.nextLevel = nextLevel;
    }

    public Long getNextLevelNeedGrowth() {
        return nextLevelNeedGrowth;
    }

    public void setNextLevelNeedGrowth(Long nextLevelNeedGrowth) {
        this.nextLevelNeedGrowth = nextLevelNeedGrowth;
    }

    /**
     * Quotes the string fields and prints the two Long values bare, so a missing growth value
     * shows as null.
     */
    @Override
    public String toString() {
        return "UserLevelRsp{" +
                "levelName='" + levelName + '\'' +
                ", userGrowth=" + userGrowth +
                ", nextLevel='" + nextLevel + '\'' +
                ", nextLevelNeedGrowth=" + nextLevelNeedGrowth +
                ", levelNickName='" + levelNickName + '\'' +
                '}';
    }
}
