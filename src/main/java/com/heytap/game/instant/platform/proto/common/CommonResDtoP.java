package com.heytap.game.instant.platform.proto.common;

/**
 * 通用结果
 */
public class CommonResDtoP {
}
