package com.nearme.play.sdk.game.toolbar;

/**
 * 工具栏的配置项
 */
public class ToolbarConfig {

    /**
     * 麦克风状态值与 view tag 的 key，即 GameToolbarManager.MicState。
     */
    public static class MicState extends GameToolbarManager.MicState {
    }
}
