package com.nearme.play.sdk.lifecycle.base;

/**
 * 与 core.component.ComponentBase 相同的生命周期组件。
 */
public abstract class ComponentBase extends com.nearme.play.sdk.core.component.ComponentBase {
}
