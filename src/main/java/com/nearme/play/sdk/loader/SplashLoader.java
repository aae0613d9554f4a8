package com.nearme.play.sdk.loader;

/**
 * 加载页
 */
public class SplashLoader {

    /**
     * 关心加载页收起的组件，与 core.component.ComponentBase 相同。
     */
    public abstract static class ComponentBase extends com.nearme.play.sdk.core.component.ComponentBase {
    }
}
