package com.nearme.play.sdk.core.base;

/**
 * SDK 内各类辅助工具的基类
 */
public class BaseHelper {
}
