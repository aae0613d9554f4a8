/*
 * Carries a task card on top of the base card. It holds the task items to display, a style code
 * choosing between a layout with a switch and plain display, and a list of games, under protostuff
 * tags 51 to 53.
 */
package com.heytap.instant.game.web.proto.card;

import com.heytap.instant.game.web.proto.userTask.taskcard.TaskItemDTO;

import io.protostuff.Tag;

import java.util.List;

/**
 * 任务卡片信息
 *
 */
public class TaskGameCardDto extends BaseCardDto{
    /**
     * 任务展示列表
     */
    @Tag(51)
    private List<TaskItemDTO> taskItemDTOs;
    /**
     * 表现样式 0带开关  1纯展示
     */
    @Tag(52)
    private Integer apparentStyle;
    /**
     * 游戏列表
     */
    @Tag(53)
    private List<GameDto> games;
    public List<TaskItemDTO> getTaskItemDTOs() {
        return taskItemDTOs;
    }

    public void setTaskItemDTOs(List<TaskItemDTO> taskItemDTOs) {
        this.taskItemDTOs = taskItemDTOs;
    }

    /**
     * A boxed Integer, so the style may be null, and a value other than 0 or 1 is not rejected
     * here.
     */
    public Integer getApparentStyle() {
        return apparentStyle;
    }

    public void setApparentStyle(Integer apparentStyle) {
        this.apparentStyle = apparentStyle;
    }

    public List<GameDto> getGames() {
        return games;
    }

    public void setGames(List<GameDto> games) {
        this.games = games;
    }

    /**
     * The two lists print through their elements' own toString.
     */
    @Override
    public String toString() {
        return "TaskGameCardDto{" +
                "taskItemDTOs=" + taskItemDTOs +
                ", apparentStyle=" + apparentStyle +
                ", games=" + games +
                '}';
    }

}
