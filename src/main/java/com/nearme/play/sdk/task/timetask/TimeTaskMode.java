/*
 * Names the four ways the time-task overlay can change shape; each carries the lowercase string
 * that getName returns for reporting.
 */
package com.nearme.play.sdk.task.timetask;

/**
 * 时长任务浮层形态变化的触发方式
 */
public enum TimeTaskMode {
    AUTO("auto"),
    CLICK("click"),
    LEFT_SLIDE("left_slide"),
    RIGHT_SLIDE("right_slide");

    private final String name;

    TimeTaskMode(String name) {
        this.name = name;
    }

    /**
     * 上报用的触发方式名
     */
    public String getName() {
        return name;
    }
}
