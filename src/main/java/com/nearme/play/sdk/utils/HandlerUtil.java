package com.nearme.play.sdk.utils;

/**
 * 主线程与后台线程的 Handler，即 MessageDispatcher 的 getMainHandler / getWorkerHandler。
 */
public class HandlerUtil {

    public static MessageDispatcher getInstance() {
        return MessageDispatcher.getInstance();
    }
}
