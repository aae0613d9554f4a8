package com.heytap.game.instant.platform.proto.common;

/**
 * IM 标签分组定义
 */
public class IMTagGroupDefine {
}
