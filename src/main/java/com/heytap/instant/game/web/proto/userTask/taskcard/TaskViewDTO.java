/*
 * Wraps the list of task items under protostuff tag 1. The getter hands back the stored list
 * itself, which is null when absent.
 */
package com.heytap.instant.game.web.proto.userTask.taskcard;

import io.protostuff.Tag;

import java.util.List;

public class TaskViewDTO {
    @Tag(1)
    private List<TaskItemDTO> taskList;

    public List<TaskItemDTO> getTaskList() {
        return taskList;
    }

    @Override
    public String toString() {
        return "TaskViewDTO{" +
                "taskList=" + taskList +
                '}';
    }
}
