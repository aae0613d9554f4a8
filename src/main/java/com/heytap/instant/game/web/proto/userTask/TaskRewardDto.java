/*
 * Reward result for one task, serialized by protostuff: a reward name with an int count and a
 * description, the task id, a nested UserTaskDto, a growth name with an int count, and an upgrade
 * flag with levelName and levelNickName. It is a flat holder with no logic, and toString embeds
 * the nested UserTaskDto's own toString.
 */
package com.heytap.instant.game.web.proto.userTask;

import io.protostuff.Tag;

import java.io.Serializable;

public class TaskRewardDto implements Serializable {
    @Tag(1)
    private String name;
    /**
     * count, growthCount and upgrade are primitives, so when unset they read as 0, 0 and false
     * rather than null, and a caller cannot tell an unset value from an explicit zero or false.
     */
    @Tag(2)
    private int count;
    @Tag(3)
    private String desc;
    @Tag(4)
    private Long taskId;
    /**
     * May be null; toString then prints "userTaskDto=null" instead of failing.
     */
    @Tag(5)
    private UserTaskDto userTaskDto;
    @Tag(6)
    private String growthName;
    @Tag(7)
    private int growthCount;
    /**
     * Following the JavaBeans convention for primitive booleans, the getter is isUpgrade, not
     * getUpgrade.
     */
    @Tag(8)
    private boolean upgrade;
    @Tag(9)
    private String levelName;
    @Tag(10)
    private String levelNickName;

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

    public boolean isUpgrade() {
        return upgrade;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public String getGrowthName() {
        return growthName;
    }

    public void setGrowthName(String growthName) {
        this.growthName = growthName;
    }

    public int getGrowthCount() {
        return growthCount;
    }

    public void setGrowthCount(int growthCount) {
        this.growthCount = growthCount;
    }

    public UserTaskDto getUserTaskDto() {
        return userTaskDto;
    }

    public void setUserTaskDto(UserTaskDto userTaskDto) {
        this.userTaskDto = userTaskDto;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return "TaskRewardDto{" +
                "name='" + name + '\'' +
                ", count=" + count +
                ", desc='" + desc + '\'' +
                ", taskId=" + taskId +
                ", userTaskDto=" + userTaskDto +
                ", growthName='" + growthName + '\'' +
                ", growthCount=" + growthCount +
                ", upgrade=" + upgrade +
                ", levelName='" + levelName + '\'' +
                ", levelNickName='" + levelNickName + '\'' +
                '}';
    }
}
