package com.heytap.game.instant.platform.proto.common;

/**
 * 用户关系
 */
public class RelationInfo {
}
