/*
 * Lists the overlay shapes, each paired with the lowercase string that getStateInfo returns for
 * reporting.
 */
package com.nearme.play.sdk.task.timetask;

/**
 * 时长任务浮层的形态：整体、半收起、展开，各分靠左、靠右与居中，另有初始与动画中。
 */
public enum TimeTaskState {
    /**
     * The initial and mid-animation shapes come first; whole, half and expand each follow in
     * plain, left and right forms.
     */
    INIT_STATE("init"),
    ANIMATING_STATE("animating"),
    WHOLE_STATE("whole"),
    WHOLE_LEFT_STATE("whole_left"),
    WHOLE_RIGHT_STATE("whole_right"),
    HALF_STATE("half"),
    HALF_LEFT_STATE("half_left"),
    HALF_RIGHT_STATE("half_right"),
    EXPAND_STATE("expand"),
    EXPAND_LEFT_STATE("expand_left"),
    EXPAND_RIGHT_STATE("expand_right");

    private final String stateInfo;

    TimeTaskState(String stateInfo) {
        this.stateInfo = stateInfo;
    }

    /**
     * 上报用的形态名
     */
    public String getStateInfo() {
        return stateInfo;
    }
}
