/*
 * Named group of tasks for protostuff and Java serialization: a group name and a list of
 * UserTaskDto, printed by toString through the list's own toString.
 */
package com.heytap.instant.game.web.proto.userTask;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

public class UserTaskGroupDto implements Serializable {
    @Tag(1)
    private String groupName;

    /**
     * The setter stores the list reference and the getter returns it as is, so changes made
     * through either side are seen by the other; it may be null.
     */
    @Tag(2)
    private List<UserTaskDto> taskList;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<UserTaskDto> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<UserTaskDto> taskList) {
        this.taskList = taskList;
    }

    @Override
    public String toString() {
        return "UserTaskGroupDto{" +
                "groupName='" + groupName + '\'' +
                ", taskList=" + taskList +
                '}';
    }
}
