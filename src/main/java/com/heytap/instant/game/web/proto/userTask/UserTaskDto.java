/*
 * Holds a task's boxed id under protostuff tag 1, which stays null when absent. In that case
 * toString prints taskId=null.
 */
package com.heytap.instant.game.web.proto.userTask;

import io.protostuff.Tag;

public class UserTaskDto {
    @Tag(1)
    private Long taskId;

    public Long getTaskId() {
        return taskId;
    }

    @Override
    public String toString() {
        return "UserTaskDto{" +
                "taskId=" + taskId +
                '}';
    }
}
