package com.heytap.game.instant.platform.proto.common;

/**
 * IM 标签定义
 */
public class IMTagDefineInfo {
}
