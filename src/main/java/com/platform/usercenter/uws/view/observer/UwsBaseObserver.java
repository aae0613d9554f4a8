package com.platform.usercenter.uws.view.observer;

import androidx.lifecycle.LifecycleObserver;

/**
 * Base of the helpers that follow a UWS page's lifecycle once it adds them.
 */
public abstract class UwsBaseObserver implements LifecycleObserver {
}
