/*
 * One task's progress entry, serialized by protostuff under tags 1 to 6: a Long taskId, a title,
 * totalProgress and currentProgress kept as strings, and Integer taskPopStatus and cardCode codes.
 */
package com.heytap.instant.game.web.proto.userTask.instant;

import io.protostuff.Tag;

public class TaskProgressItem {
    @Tag(1)
    private Long taskId;
    @Tag(2)
    private String title;
    /**
     * Both progress values are Strings, not numbers, so any comparison or percentage must parse
     * them first and handle null or non-numeric text; comparing the strings directly would put "9"
     * after "10".
     */
    @Tag(3)
    private String totalProgress;
    @Tag(4)
    private String currentProgress;
    /**
     * Wrapper types here let an absent status or cardCode stay null instead of defaulting to 0.
     */
    @Tag(5)
    private Integer taskPopStatus;
    @Tag(6)
    private Integer cardCode;

    public Integer getCardCode() {
        return cardCode;
    }

    public void setCardCode(Integer cardCode) {
        this.cardCode = cardCode;
    }

    public Integer getTaskPopStatus() {
        return taskPopStatus;
    }

    public void setTaskPopStatus(Integer taskPopStatus) {
        this.taskPopStatus = taskPopStatus;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotalProgress() {
        return totalProgress;
    }

    public void setTotalProgress(String totalProgress) {
        this.totalProgress = totalProgress;
    }

    public String getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(String currentProgress) {
        this.currentProgress = currentProgress;
    }

    @Override
    public String toString() {
        return "TaskProgressItem{" +
                "taskId=" + taskId +
                ", title='" + title + '\'' +
                ", totalProgress='" + totalProgress + '\'' +
                ", currentProgress='" + currentProgress + '\'' +
                ", taskPopStatus=" + taskPopStatus +
                ", cardCode=" + cardCode +
                '}';
    }
}
