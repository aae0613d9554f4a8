/*
 * Progress response for tasks. It holds a list of TaskProgressItem entries, a popStatus code,
 * top-level coinAmount, expAmount and popTaskTitle, a jumpUrl, and a list of TaskProcessExtra
 * entries that each carry their own coinAmount, expAmount and popTaskTitle. It only stores and
 * prints values; nothing here keeps the top-level amounts in step with the per-entry extras or
 * with the progress list.
 */
package com.heytap.instant.game.web.proto.userTask.instant;

import io.protostuff.Tag;

import java.util.List;

public class TaskProgressDto {

    @Tag(1)
    private List<TaskProgressItem> taskProgressList;
    @Tag(2)
    private Integer popStatus;
    @Tag(3)
    private Integer coinAmount;
    
    @Tag(4)
    private Integer   expAmount;
    
    @Tag(5)
    private String popTaskTitle;

    @Tag(6)
    private String jumpUrl;

    /**
     * Taking the next free tag number keeps messages encoded without this field readable, since
     * protostuff leaves an absent field null.
     */
    @Tag(7)
    private List<TaskProcessExtra> taskProcessExtras;

    public List<TaskProcessExtra> getTaskProcessExtras() {
        return taskProcessExtras;
    }

    public void setTaskProcessExtras(List<TaskProcessExtra> taskProcessExtras) {
        this.taskProcessExtras = taskProcessExtras;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public List<TaskProgressItem> getTaskProgressList() {
        return taskProgressList;
    }

    public void setTaskProgressList(List<TaskProgressItem> taskProgressList) {
        this.taskProgressList = taskProgressList;
    }

    public Integer getPopStatus() {
        return popStatus;
    }

    public void setPopStatus(Integer popStatus) {
        this.popStatus = popStatus;
    }

    public Integer getCoinAmount() {
        return coinAmount;
    }

    public void setCoinAmount(Integer coinAmount) {
        this.coinAmount = coinAmount;
    }

    public Integer getExpAmount() {
        return expAmount;
    }

    public void setExpAmount(Integer expAmount) {
        this.expAmount = expAmount;
    }

    public String getPopTaskTitle() {
        return popTaskTitle;
    }

    public void setPopTaskTitle(String popTaskTitle) {
        this.popTaskTitle = popTaskTitle;
    }

    /**
     * Both lists are rendered through their elements' toString, so each TaskProgressItem and
     * TaskProcessExtra prints in full inside this string.
     */
    @Override
    public String toString() {
        return "TaskProgressDto{" +
                "taskProgressList=" + taskProgressList +
                ", popStatus=" + popStatus +
                ", coinAmount=" + coinAmount +
                ", expAmount=" + expAmount +
                ", popTaskTitle='" + popTaskTitle + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", taskProcessExtras=" + taskProcessExtras +
                '}';
    }
}
