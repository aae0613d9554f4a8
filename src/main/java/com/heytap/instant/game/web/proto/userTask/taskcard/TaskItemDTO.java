/*
 * Holds one task row: the task, its progress as current out of total, and the award amount as
 * text, under protostuff tags 1 to 4.
 */
package com.heytap.instant.game.web.proto.userTask.taskcard;

import com.heytap.instant.game.web.proto.userTask.UserTaskDto;

import io.protostuff.Tag;

public class TaskItemDTO {
    @Tag(1)
    private UserTaskDto userTaskDto;

    /**
     * The progress ints default to 0 when absent, so 3 of 5 reads as 3/5 but an empty row gives
     * 0/0. A caller that builds a ratio must guard total being 0.
     */
    @Tag(2)
    private int currentProgress;

    @Tag(3)
    private int totalProgress;

    @Tag(4)
    private String awardAmount;

    public UserTaskDto getUserTaskDto() {
        return userTaskDto;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public int getTotalProgress() {
        return totalProgress;
    }

    public String getAwardAmount() {
        return awardAmount;
    }

    @Override
    public String toString() {
        return "TaskItemDTO{" +
                "userTaskDto=" + userTaskDto +
                ", currentProgress=" + currentProgress +
                ", totalProgress=" + totalProgress +
                ", awardAmount='" + awardAmount + '\'' +
                '}';
    }
}
