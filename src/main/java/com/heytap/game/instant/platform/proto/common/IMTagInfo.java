package com.heytap.game.instant.platform.proto.common;

/**
 * IM 标签
 */
public class IMTagInfo {
}
