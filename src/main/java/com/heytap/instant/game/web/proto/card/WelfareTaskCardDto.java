/*
 * Extends BaseCardDto with a list of TaskItemDTO entries and a card type code, which protostuff
 * serializes under tags 51 and 52.
 */
package com.heytap.instant.game.web.proto.card;

import com.heytap.instant.game.web.proto.userTask.taskcard.TaskItemDTO;

import io.protostuff.Tag;

import java.util.List;

public class WelfareTaskCardDto extends BaseCardDto{



    @Tag(51)
    private List<TaskItemDTO> taskItemDtos;

    @Tag(52)
    private Integer taskCardType;

    public List<TaskItemDTO> getTaskItemDtos() {
        return taskItemDtos;
    }

    public void setTaskItemDtos(List<TaskItemDTO> taskItemDtos) {
        this.taskItemDtos = taskItemDtos;
    }

    public Integer getTaskCardType() {
        return taskCardType;
    }

    public void setTaskCardType(Integer taskCardType) {
        this.taskCardType = taskCardType;
    }

    /**
     * Prints only the two fields declared here; BaseCardDto's fields are left out because
     * super.toString() is not called.
     */
    @Override
    public String toString() {
        return "WelfareTaskCardDto{" +
                "taskItemDtos=" + taskItemDtos +
                ", taskCardType=" + taskCardType +
                '}';
    }
}
